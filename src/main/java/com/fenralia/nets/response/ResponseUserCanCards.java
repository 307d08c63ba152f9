/*
 * Parses the user's cards from a JSON array and moves the saved default card to the front.
 */
package com.fenralia.nets.response;

import android.content.Context;

import com.fenralia.nets.extra.Utils;
import com.fenralia.nets.helper.HelperPreference;
import com.fenralia.nets.model.CanCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseUserCanCards {

    private List<CanCard> list;

    /**
     * Returns false for a null array and keeps the old list. Otherwise it rebuilds the list:
     * non-object entries reach CanCard.setData as null, and only cards it accepts are kept.
     */
    public boolean setData(JSONArray jsonArray) {

        if (jsonArray != null) {

            list = new ArrayList<CanCard>();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.optJSONObject(i);
                CanCard canCard = new CanCard();

                if (canCard.setData(jsonObject)) {

                    list.add(canCard);
                }
            }

            return true;
        }

        return false;
    }

    public List<CanCard> getList() {
        return list;
    }

    public void setList(List<CanCard> list) {
        this.list = list;
    }

    /**
     * Works on the list of the response passed in, not on this instance's own list.
     */
    public void sortCanCards(Context context, ResponseUserCanCards response) {

        String defaultCanCard = HelperPreference.getDefaultCanCard(context);

        if (Utils.isStringValid(defaultCanCard)) {

            for (int i = 0; i < response.getList().size(); i++) {

                CanCard card = response.getList().get(i);
                // The preference stores the id with a "default_" prefix. For example, a saved
                // "default_42" matches the card with id 42, which moves from its index to position
                // 0.
                String canCardId = "default_" + card.getId();

                if (defaultCanCard.equals(canCardId)) {

                    response.getList().remove(card);
                    response.getList().add(0, card);
                    // Stopping at the first match also ends the loop right after the list was
                    // changed.
                    break;
                }
            }

        } else {

            // With no saved default, the first card becomes the default if the list has any card.
            if (response.getList().size() > 0) {
                response.getList().get(0).setDefaultCanCard(context);
            }
        }
    }
}
