/*
 * Holds a named custom field and its options. The JSONArray overload keeps the raw array and turns
 * each element's id and name into an option model. It then stores the resulting list through the
 * List overload.
 */
package com.renmetia.atun.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyCustomFieldsModel {
    private String name;

    private List<CustomFieldOptionsServiceModel> customFieldOptionsServiceModels;

    /**
     * Holds the raw array from the most recent call to the JSONArray overload.
     */
    private JSONArray customFieldArray;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CustomFieldOptionsServiceModel> getCustomFieldOptionsServiceModels() {
        return customFieldOptionsServiceModels;
    }

    public void setCustomFieldOptionsServiceModels(List<CustomFieldOptionsServiceModel> customFieldOptionsServiceModels) {
        this.customFieldOptionsServiceModels = customFieldOptionsServiceModels;
    }

    /**
     * An empty array gives an empty option list. A null array throws NullPointerException at
     * length() before anything is stored.
     */
    public void setCustomFieldOptionsServiceModels(JSONArray customFieldOptionsArray) {
        this.customFieldArray = customFieldOptionsArray;
        List<CustomFieldOptionsServiceModel> options = new ArrayList<>();
        JSONObject jsonObject;

        for (int i = 0; i < this.customFieldArray.length(); i++) {

            // An element that is not an object or lacks id or name is printed and skipped. For
            // example, three elements where the second lacks name give two options.
            try {
                jsonObject = this.customFieldArray.getJSONObject(i);

                CustomFieldOptionsServiceModel customFieldOptionsServiceModel = new CustomFieldOptionsServiceModel();
                customFieldOptionsServiceModel.setId(jsonObject.getInt("id"));
                customFieldOptionsServiceModel.setName(jsonObject.getString("name"));

                options.add(customFieldOptionsServiceModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Resolves to the List overload because options is a List, and it replaces any earlier
        // list.
        this.setCustomFieldOptionsServiceModels(options);
    }
}
