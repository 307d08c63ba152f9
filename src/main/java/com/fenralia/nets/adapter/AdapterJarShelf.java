/*
 * Each ListView row is one shelf of up to four jar images, and the row count comes from rounding
 * the jar count up to whole rows of four, then raising it to the minimum. getView works out which
 * jar indices a row covers and hides the trailing images that fall past the last jar, so a partly
 * filled row shows just its jars. No item data is exposed: getItem returns null and getItemId
 * returns 0.
 */
package com.fenralia.nets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenralia.nets.R;

/**
 * Draws a shelf of jars, four per row, with at least MINIMUM_ROW rows even when there are few or
 * no jars.
 */
public class AdapterJarShelf extends BaseAdapter {
    /**
     * Matches the four jar ImageViews in item_jar_shelf that getView looks up by id and the
     * one-to-three empty-slot cases it handles.
     */
    private final int NUMBER_JAR_PER_ROW = 4;
    private Context context;

    private final int MINIMUM_ROW = 3;

    private int numberOfJars;
    public AdapterJarShelf(Context context, int numberOfJars){
        this.context = context;
        this.numberOfJars = numberOfJars;
    }
    @Override
    public int getCount() {
        // With 6 jars, roundUp gives (6+3)/4 = 2 rows, which is then raised to MINIMUM_ROW, 3;
        // with 13 jars it gives (13+3)/4 = 4 and stays.
        int numberOfLine = roundUp(numberOfJars, NUMBER_JAR_PER_ROW);

        if(numberOfLine < MINIMUM_ROW)
            numberOfLine = MINIMUM_ROW;

        return numberOfLine;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_jar_shelf, viewGroup, false);

        ImageView ivFirstImage, ivSecondImage, ivThirdImage, ivFourthImage;
        ivFirstImage = (ImageView) view.findViewById(R.id.iv_first_jar);
        ivSecondImage = (ImageView) view.findViewById(R.id.iv_second_jar);
        ivThirdImage = (ImageView) view.findViewById(R.id.iv_third_jar);
        ivFourthImage = (ImageView) view.findViewById(R.id.iv_fourth_jar);

        // Row i covers jar indices i*4 to i*4+3; with 6 jars row 1 covers 4..7, and since 7
        // exceeds the last index 5, emptySlots is 2 and only the first two images stay visible.
        int positionFrom = i * NUMBER_JAR_PER_ROW;
        int positionTo = positionFrom + NUMBER_JAR_PER_ROW - 1;

        if(positionTo > numberOfJars - 1){
            int emptySlots = positionTo - (numberOfJars - 1);

            // A row holding no jars at all gets 4 or more empty slots and falls to default,
            // leaving each image as the layout inflated it.
            switch (emptySlots){
                case 1:
                    ivFirstImage.setVisibility(View.VISIBLE);
                    ivSecondImage.setVisibility(View.VISIBLE);
                    ivThirdImage.setVisibility(View.VISIBLE);
                    ivFourthImage.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    ivFirstImage.setVisibility(View.VISIBLE);
                    ivSecondImage.setVisibility(View.VISIBLE);
                    ivThirdImage.setVisibility(View.INVISIBLE);
                    ivFourthImage.setVisibility(View.INVISIBLE);
                    break;

                case 3:
                    ivFirstImage.setVisibility(View.VISIBLE);
                    ivSecondImage.setVisibility(View.INVISIBLE);
                    ivThirdImage.setVisibility(View.INVISIBLE);
                    ivFourthImage.setVisibility(View.INVISIBLE);
                    break;

                default:break;
            }
        }else{
            ivFirstImage.setVisibility(View.VISIBLE);
            ivSecondImage.setVisibility(View.VISIBLE);
            ivThirdImage.setVisibility(View.VISIBLE);
            ivFourthImage.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Integer ceiling division for non-negative num, e.g. roundUp(5, 4) = (5+3)/4 = 2.
     */
    private int roundUp(int num, int divisor) {
        return (num + divisor - 1) / divisor;
    }
}
