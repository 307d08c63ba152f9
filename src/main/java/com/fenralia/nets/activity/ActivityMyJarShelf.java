/*
 * Shows the jar count passed in the NUMBER_OF_JAR extra and lists the jars through
 * AdapterJarShelf. An exchange button opens the gift list for a result. When that list reports OK,
 * this screen also reports OK and closes, so the result passes up the chain.
 */
package com.fenralia.nets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenralia.nets.R;
import com.fenralia.nets.adapter.AdapterJarShelf;
import com.fenralia.nets.extra.Const;

public class ActivityMyJarShelf extends Activity {

    /**
     * Intent extra key under which callers pass the jar count as an int.
     */
    public static String NUMBER_OF_JAR = "number_jars";

    private TextView tvTitle;
    private TextView tvNumberJarAvailable;
    private ListView lvListOfJars;
    private TextView btExchange;
    private int numberOfJars;

    private AdapterJarShelf jarShelfAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jar_shelf);
        // -1 marks a missing extra and the screen is told to finish; finish() only schedules
        // closing, so initUI below still runs.
        numberOfJars = getIntent().getIntExtra(NUMBER_OF_JAR, -1);

        if (numberOfJars == -1) {
            finish();
        }

        initUI();
    }

    private void initUI() {
        tvTitle = (TextView) findViewById(R.id.title_mid);
        tvTitle.setText(R.string.my_jar_shelf);

        tvNumberJarAvailable = (TextView) findViewById(R.id.title_number_available_jars);
        // The plural text is used only above one, so counts of 0 and 1 use the singular string;
        // both are formatted with the count.
        if (numberOfJars > 1) {
            tvNumberJarAvailable.setText(String.format(getString(R.string.available_jar_plural), numberOfJars));
        } else {
            tvNumberJarAvailable.setText(String.format(getString(R.string.available_jar_singular), numberOfJars));
        }

        lvListOfJars = (ListView) findViewById(R.id.lv_list_jar);
        jarShelfAdapter = new AdapterJarShelf(this, numberOfJars);
        lvListOfJars.setAdapter(jarShelfAdapter);

        btExchange = (TextView) findViewById(R.id.btn_exchange_jars);
        btExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets onActivityResult pick out the exchange result.
                startActivityForResult(new Intent(ActivityMyJarShelf.this, ActivityGiftList.class), Const.EXCHANGE_GIFT_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Const.EXCHANGE_GIFT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
