/*
 * Compound search box that inflates a text field and a right-side icon. A keyboard search or done
 * action on non-empty text calls SearchListener.onSearch with that text, and empty text shows a
 * short toast instead. Tapping the icon empties the field and calls onClear. Every constructor
 * runs init, so the field exists before getText can be called.
 */
package com.fenralia.nets.custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenralia.nets.R;

public class CustomSearchView extends LinearLayout {
    private EditText etSearch;
    private ImageView ivRight;
    private SearchListener searchListener;

    public CustomSearchView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomSearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSearchView(final Context context) {
        super(context);
        init(context);
    }

    public String getText() {
        return etSearch.getText().toString();
    }

    /**
     * Inflates with this view as parent so the ids resolve inside it; the listeners capture
     * context for the toast.
     */
    private void init(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.customview_search, this);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivRight = (ImageView) findViewById(R.id.right);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action combined with the navigate-next flag also counts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == (EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NAVIGATE_NEXT)) {

                    // Empty input falls through to return false after the toast, leaving the
                    // action unconsumed.
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        Toast.makeText(context, "Invalid search string", Toast.LENGTH_SHORT).show();
                    } else {
                        if (searchListener != null)
                            searchListener.onSearch(etSearch.getText().toString());
                        // Returns true even with no listener set, so the editor treats the action
                        // as handled.
                        return true;
                    }
                }
                // Other action ids are left to the default editor behavior.
                return false;
            }
        });

        ivRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared before onClear, so a listener calling getText sees an empty
                // string.
                etSearch.setText("");
                if (searchListener != null)
                    searchListener.onClear();
            }
        });
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void onSearch(String search);

        void onClear();
    }
}
