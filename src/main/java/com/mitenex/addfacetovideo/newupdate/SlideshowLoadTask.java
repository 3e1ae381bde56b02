/*
 * Fetches the slideshow catalog on a background thread and rebuilds the activity's item list from
 * it. doInBackground sends the app version, parses each JSON entry into a map keyed by the static
 * key strings and collects the maps in arrayList. onPostExecute, on the main thread, clears the
 * caller's list in place, refills it with marker entries at fixed positions and calls
 * refreshItems. markCancelled before completion limits onPostExecute to clearing the list and
 * dismissing the dialog.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.FrameLayout;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.DialogHelper;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.o.HttpJsonClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideshowLoadTask extends AsyncTask<String, String, String> {
    /**
     * These names are decoded once at class load and serve both as JSON field names in the
     * response and as keys of the per-entry maps; idKey also names the request parameter.
     */
    public static final String authorKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Static, so each new task overwrites it for every instance; set in the constructor and read
     * in doInBackground.
     */
    private static String baseUrl;
    public static final String categoryKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String descriptionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String durationKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String idKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String itemKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String itemsKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String labelKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String previewKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String resultCodeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String statusKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String thumbKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String thumbnailKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String titleKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String urlKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    ListDesignSlideshowActivity activity;
    /**
     * doInBackground replaces this with a new list on each run, and onPostExecute reads it.
     */
    public ArrayList<HashMap<String, String>> arrayList;
    /**
     * Set by markCancelled and checked only in onPostExecute, so it does not stop the network
     * request.
     */
    boolean cancelled;
    boolean displayResults;
    HttpJsonClient jsonClient = new HttpJsonClient();
    FrameLayout progressLayout;
    JSONArray jsonArray = null;
    ArrayList<SlideshowItem> items;

    public SlideshowLoadTask(ListDesignSlideshowActivity listDesignSlideshowActivity, ArrayList<SlideshowItem> items, FrameLayout frameLayout, boolean displayResults) {
        this.activity = listDesignSlideshowActivity;
        this.progressLayout = frameLayout;
        this.displayResults = displayResults;
        this.items = items;
        baseUrl = StoragePaths.getDefaultPath();
    }

    @Override
    public String doInBackground(String... params) {
        this.arrayList = new ArrayList<>();
        try {
            ArrayList requestParams = new ArrayList();
            requestParams.add(new BasicNameValuePair(idKey, "" + AppConstants.versionCode));
            JSONObject response = this.jsonClient.requestJson(baseUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), requestParams);
            // No response returns "" with arrayList empty; onPostExecute ignores the return value
            // and treats an empty arrayList as no results.
            if (response == null) {
                return "";
            }
            StringDecoder.decode(new byte[]{}, new byte[]{});
            response.toString();
            // Entries are read only when the result code is exactly 1; any other code leaves
            // arrayList empty.
            if (response.getInt(resultCodeKey) == 1) {
                this.jsonArray = response.getJSONArray(itemsKey);
                this.activity.getPackageName();
                Environment.getExternalStorageDirectory().getPath();
                for (int i = 0; i < this.jsonArray.length(); i++) {
                    JSONObject jSONObject = this.jsonArray.getJSONObject(i);
                    // A missing item, title, label or url field throws to the outer catch and ends
                    // the whole loop, keeping the entries already added.
                    String item = jSONObject.getString(itemKey);
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String itemUrl = StringDecoder.decode(new byte[]{}, new byte[]{}) + item;
                    String title = jSONObject.getString(titleKey);
                    String label = jSONObject.getString(labelKey);
                    String url = jSONObject.getString(urlKey);
                    HashMap<String, String> hashMap;
                    // A missing field among the rest skips only this entry through continue, so
                    // one malformed entry does not drop the others.
                    try {
                        String thumbnail = jSONObject.getString(thumbnailKey);
                        String id = jSONObject.getString(idKey);
                        String category = jSONObject.getString(categoryKey);
                        String status = jSONObject.getString(statusKey);
                        String preview = jSONObject.getString(previewKey);
                        String thumb = jSONObject.getString(thumbKey);
                        String duration = jSONObject.getString(durationKey);
                        String author = jSONObject.getString(authorKey);
                        String description = jSONObject.getString(descriptionKey);
                        StoragePaths.initDirectories();
                        hashMap = new HashMap<>();
                        hashMap.put(itemKey, item);
                        hashMap.put(titleKey, title);
                        hashMap.put(labelKey, label);
                        hashMap.put(urlKey, url);
                        hashMap.put(thumbnailKey, thumbnail);
                        hashMap.put(categoryKey, category);
                        hashMap.put(statusKey, status);
                        hashMap.put(previewKey, preview);
                        hashMap.put(thumbKey, thumb);
                        hashMap.put(durationKey, duration);
                        hashMap.put(idKey, id);
                        hashMap.put(authorKey, author);
                        hashMap.put(descriptionKey, description);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    this.arrayList.add(hashMap);
                }
            }
            return null;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        try {
            // Clearing comes first, so the caller's list is emptied even when the task was
            // cancelled or nothing was parsed.
            this.items.clear();
            DialogHelper.dismissProgress();
            if (!this.cancelled) {
                if (this.arrayList.size() == 0) {
                    // Visibility 0 (VISIBLE) shows the layer when nothing was parsed; 4
                    // (INVISIBLE) below hides it but keeps its space.
                    this.progressLayout.setVisibility(0);
                } else if (this.displayResults) {
                    this.progressLayout.setVisibility(4);
                    for (int i = 0; i < this.arrayList.size(); i++) {
                        String str2 = this.arrayList.get(i).get(labelKey);
                        String str3 = this.arrayList.get(i).get(titleKey);
                        String str4 = this.arrayList.get(i).get(urlKey);
                        String str5 = this.arrayList.get(i).get(thumbnailKey);
                        String str6 = this.arrayList.get(i).get(categoryKey);
                        String str7 = this.arrayList.get(i).get(statusKey);
                        String str8 = this.arrayList.get(i).get(previewKey);
                        String str9 = this.arrayList.get(i).get(thumbKey);
                        String str10 = this.arrayList.get(i).get(durationKey);
                        String str11 = this.arrayList.get(i).get(idKey);
                        String str12 = this.arrayList.get(i).get(authorKey);
                        String str13 = this.arrayList.get(i).get(descriptionKey);
                        int i2 = 0;
                        // This scan replaces each item whose key equals the decoded value with the
                        // current entry; the list was just cleared, so it sees only items added
                        // earlier in this loop.
                        while (i2 < this.items.size()) {
                            if (this.items.get(i2).key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                this.items.set(i2, new SlideshowItem(str2, str3, str4, str5, str11, str6, str7, str8, str9, str10, str12, str13));
                                // The condition is i2 == 4 or i2 a multiple of 7 above 3: for 4,
                                // 7, 14, ... a marker goes in at i2, pushing the entry to i2 + 1,
                                // and i2++ moves onto it. The index is not advanced after a plain
                                // replacement, so the scan moves on only because the replaced
                                // item's key no longer matches.
                                if (!((i2 % 7 != 0 || i2 <= 3) && i2 != 4)) {
                                    String markerKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                                    this.items.add(i2, new SlideshowItem(markerKey, markerKey));
                                    i2++;
                                }
                                this.activity.refreshItems();
                            } else {
                                i2++;
                            }
                        }
                        String markerKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                        ArrayList<SlideshowItem> itemList = this.items;
                        SlideshowItem slideshowItem = new SlideshowItem(str2, str3, str4, str5, str11, str6, str7, str8, str9, str10, str12, str13);
                        itemList.add(slideshowItem);
                        // A marker follows when the size reaches 7 or a multiple of 7 above it:
                        // seven entries put a marker at index 7, six more reach size 14 and put
                        // one at index 14, so later groups hold six entries.
                        if (this.items.size() == 7 || (this.items.size() % 7 == 0 && this.items.size() > 7)) {
                            this.items.add(new SlideshowItem(markerKey, markerKey));
                        }
                        // Calling after each entry redraws the list as it grows; the call after
                        // the loop covers the final state.
                        this.activity.refreshItems();
                    }
                    this.activity.refreshItems();
                }
            }
        } catch (Exception e) {
        }
    }

    public void markCancelled() {
        this.cancelled = true;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
