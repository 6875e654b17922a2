/*
 * Turns the channel-list JSON into the shared category tables in AppMain: kindKeys holds the
 * ordered categories and kindVals maps each category name to its channels. parse rebuilds both
 * from scratch with an all-channels entry first and walks the top-level object to its data array.
 * parseDataArr hands each element to parseDataItemObj, which files the channel under its category
 * and in the all list. When at least one channel was read, parse then adds favourites, restores
 * the saved category and channel selection, and appends pay and decoder entries. On any error both
 * tables end up null.
 */
package com.selvarel.parsers;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.galroro.R;
import com.selvarel.ExActCls;
import com.selvarel.datas.Kind;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.rendara.utils.AppAdapter;
import com.utils.AppMain;
import com.utils.Chal;

import java.io.StringReader;
import java.util.ArrayList;

public class ChalListParser {
    private final static String TAG = ChalListParser.class.getSimpleName();
    private ExActCls actCls;

    private Kind tmpKind;
    private ArrayList<Chal> allList;

    public ChalListParser(ExActCls actCls) {
        this.actCls = actCls;
    }

    public void parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        tmpKind = new Kind();

        // Reset so that channel ids start again at 1 and the count covers only this list.
        actCls.chalTotalNum = 0;

        if (AppMain.kindVals != null) {
            AppMain.kindVals.clear();
        }
        if (AppMain.kindKeys != null) {
            AppMain.kindKeys.clear();
        }
        // The old tables are cleared before being replaced, so anyone still holding the previous
        // objects sees them empty.
        AppMain.kindVals = new ArrayMap<String, ArrayList<Chal>>();
        AppMain.kindKeys = new ArrayList<Kind>();

        Kind allKind = new Kind();

        allKind.setName(AppMain.getAppCtx().getString(R.string.all_tv));
        // The all-channels category is always at index 0, and the fallback selection further down
        // relies on this.
        AppMain.kindKeys.add(allKind);
        allList = new ArrayList<>();
        AppMain.kindVals.put(allKind.getName(), allList);

        StringReader stringReader = new StringReader(jsonStr);
        JsonReader jsonReader = new JsonReader(stringReader);

        boolean endObject = false;

        try {
            jsonReader.beginObject();
            endObject = false;
            while (jsonReader.hasNext()) {
                JsonToken peek = jsonReader.peek();
                if (JsonToken.NAME.equals(peek)) {
                    String name = jsonReader.nextName();
                    if (name.equals("data")) {
                        parseDataArr(jsonReader);
                    } else {
                        jsonReader.skipValue();
                    }
                } else if (JsonToken.BEGIN_OBJECT.equals(peek)) {
                    jsonReader.endObject();
                    endObject = true;
                }
            }

            // With no channels the favourites, selection, pay and decoder steps are all skipped,
            // and only the all entry and any categories already read remain.
            if (actCls.chalTotalNum > 0) {
                Kind scKind = new Kind();
                scKind.setName(AppMain.getAppRes().getString(R.string.sc_tv));
                // The list is stored and then fetched back, so scTvList is the very list kept
                // under the favourites name.
                AppMain.kindVals.put(scKind.getName(), new ArrayList<Chal>());
                AppMain.kindKeys.add(scKind);

                ArrayList<Chal> scTvList = AppMain.kindVals.get(scKind.getName());
                Object obj = AppAdapter.getInstance(AppMain.getAppCtx()).getObj(AppMain.FAVLIST);
                if (obj != null) {
                    ArrayList<String> favNames = (ArrayList<String>) obj;
                    int favCount = favNames.size();
                    if (favCount > 0) {
                        ArrayList<String> foundFavNames = new ArrayList<>();
                        for (int i = 0; i < favCount; i++) {
                            Chal favChal = new Chal();
                            favChal.setName(favNames.get(i));
                            // The match depends on Chal.equals against a Chal that carries only
                            // the saved name.
                            int index = allList.indexOf(favChal);
                            if (index >= 0) {
                                scTvList.add(allList.get(index));
                                foundFavNames.add(favChal.getName());
                            }
                        }
                        // Saved favourites are cut down to names still in the list: saved A, B, C
                        // with only A and C present stores A and C; if none match, the key is
                        // removed.
                        if (foundFavNames.size() > 0) {
                            AppAdapter.getInstance(AppMain.getAppCtx()).saveObj(AppMain.FAVLIST, foundFavNames);
                        } else {
                            AppAdapter.getInstance(AppMain.getAppCtx()).remove(AppMain.FAVLIST);
                        }
                    }
                }

                String curKindName = AppAdapter.getInstance(AppMain.getAppCtx()).getStr(AppMain.CURKIND);
                Kind curKind = new Kind();
                curKind.setName(curKindName);
                // Same name-only lookup through Kind.equals; a missing or unknown saved name gives
                // -1.
                AppMain.kindIndex = AppMain.kindKeys.indexOf(curKind);

                ArrayList<Chal> chList = AppMain.kindVals.get(curKindName);
                // The assignment inside the condition records the channel count when the saved
                // category exists. An unknown category, a missing list or an empty one (such as
                // favourites with nothing saved) falls back to the all list at index 0.
                if (AppMain.kindIndex < 0 || chList == null || (AppMain.chalNum = chList.size()) <= 0) {
                    AppMain.kindIndex = 0;
                    Kind firstKind = AppMain.kindKeys.get(AppMain.kindIndex);
                    chList = AppMain.kindVals.get(firstKind.getName());
                    AppMain.chalNum = chList.size();
                }
                Chal curChal = new Chal();
                curChal.setName(AppAdapter.getInstance(AppMain.getAppCtx()).getStr(AppMain.CURCHAL));

                // A channel name that was never saved or is no longer present falls back to the
                // first channel of the chosen list.
                AppMain.curChalIndex = chList.indexOf(curChal);
                if (AppMain.curChalIndex < 0) {
                    AppMain.curChalIndex = 0;
                }

                Kind payKind = new Kind();
                payKind.setName(AppMain.getAppRes().getString(R.string.pay_kind));
                // Pay and decoder are added after the saved category has been looked up, so a
                // saved name matching them gives -1 and selects the all list.
                AppMain.kindKeys.add(payKind);

                String decoderStr = AppMain.getAppRes().getString(R.string.decoder);

                Kind decoderKind = new Kind();
                decoderKind.setName(decoderStr);
                AppMain.kindKeys.add(decoderKind);

                // Counts every category, e.g. all, two data categories, favourites, pay and
                // decoder give 6.
                AppMain.kindNum = AppMain.kindKeys.size();
                Log.d(TAG, "kindNum = " + AppMain.kindNum);
                // The decoder category holds two fixed entries, hardware and software, each tagged
                // with the decoder name as its category; pay gets no list in kindVals.
                ArrayList<Chal> decoderList = new ArrayList<>(2);
                Chal hwDecChal = new Chal();
                hwDecChal.setCategory(decoderStr);
                hwDecChal.setName(AppMain.getAppRes().getString(R.string.hw_dec));
                decoderList.add(hwDecChal);

                Chal sfDecChal = new Chal();
                sfDecChal.setCategory(decoderStr);
                sfDecChal.setName(AppMain.getAppRes().getString(R.string.sf_dec));
                decoderList.add(sfDecChal);

                AppMain.kindVals.put(decoderKind.getName(), decoderList);
                AppMain.selKindIndex = AppMain.kindIndex;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure both tables are null rather than empty, so readers must check for
            // null.
            if (AppMain.kindVals != null) {
                AppMain.kindVals.clear();
                AppMain.kindVals = null;
            }
            if (AppMain.kindKeys != null) {
                AppMain.kindKeys.clear();
                AppMain.kindKeys = null;
            }
        } finally {
            if (!endObject) {
                try {
                    jsonReader.endObject();
                } catch (Exception e) {

                }
            }
            try {
                jsonReader.close();
            } catch (Exception e) {

            }
            try {
                stringReader.close();
            } catch (Exception e) {

            }
        }
    }

    private void parseDataArr(JsonReader jsonReader) {
        boolean endObject = false;
        try {
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                JsonToken peek = jsonReader.peek();
                if (JsonToken.BEGIN_OBJECT.equals(peek)) {
                    parseDataItemObj(jsonReader);
                } else if (JsonToken.END_OBJECT.equals(peek)) {
                    jsonReader.endObject();
                    endObject = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!endObject) {
                try {
                    jsonReader.endArray();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Reads one channel object: category, name and url are kept, type is read and dropped, and
     * other fields are skipped. The shared tmpKind serves as the lookup key, so no Kind is created
     * for a category already seen.
     */
    private void parseDataItemObj(JsonReader jsonReader) {

        Chal tmpChal = new Chal();
        String category = null;

        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                JsonToken peek = jsonReader.peek();
                if (JsonToken.NAME.equals(peek)) {
                    String name = jsonReader.nextName();
                    if (name.equals("category")) {
                        category = jsonReader.nextString();
                        tmpKind.setName(category);
                    } else if (name.equals("type")) {
                        jsonReader.nextString();
                    } else if (name.equals("name")) {
                        tmpChal.setName(jsonReader.nextString());
                    } else if (name.equals("url")) {
                        tmpChal.setUrl(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                }
            }

            int kindIndex = AppMain.kindKeys.indexOf(tmpKind);
            // A new category is appended in order of first appearance after the all entry, with an
            // empty list ready for the add below.
            if (kindIndex < 0) {
                Kind kind = new Kind();
                kind.setName(category);
                AppMain.kindKeys.add(kind);
                AppMain.kindVals.put(category, new ArrayList<Chal>());
            }
            actCls.chalTotalNum++;
            // Ids are 1-based and follow input order across all categories, so the third channel
            // read gets id 3.
            tmpChal.setId(actCls.chalTotalNum);
            AppMain.kindVals.get(category).add(tmpChal);
            allList.add(tmpChal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                jsonReader.endObject();
            } catch (Exception e) {

            }
        }
    }

    public void release() {
        actCls = null;
        tmpKind = null;
        allList = null;
    }

}
