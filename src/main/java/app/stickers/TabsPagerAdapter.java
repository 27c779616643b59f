package app.stickers;

import org.json.JSONArray;

/**
 * Page count comes from the tabs JSON array; a null array throws.
 */
public class TabsPagerAdapter extends b.m.a.q {

    public JSONArray tabs;

    public TabsPagerAdapter(b.m.a.j fm, JSONArray t) {

        super(fm);
        tabs = t;
    }


    @Override
    public int c() {
        return tabs.length();
    }

}
