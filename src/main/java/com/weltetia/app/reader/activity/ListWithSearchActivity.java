package com.weltetia.app.reader.activity;

import android.view.ViewGroup;

import com.weltetia.app.reader.data.OnlineBookListener;
import com.weltetia.app.reader.util.HttpRequest;
import com.weltetia.app.reader.util.ui.page.ListPage;
import com.weltetia.app.reader.util.ui.page.SearchPage;

import org.json.JSONObject;

/**
 * A list screen with a search box over its list (SearchPage): the screen builds its request anew
 * for each search (buildRequest), reading the words from the page.
 */
public abstract class ListWithSearchActivity extends ListActivity {

    public abstract HttpRequest buildRequest();

    @Override
    public ListPage createListPage(ViewGroup container) {
        return new SearchPage(this, container, null) {
            @Override
            protected void load(boolean force) {
                if (force || request == null) {
                    setRequest(buildRequest());
                }
                super.load(force);
            }
        };
    }

    @Override
    public com.weltetia.app.reader.entity.ParsedResult parseResult(JSONObject json) {
        if (this instanceof OnlineBookListener) {
            return ((OnlineBookListener) this).getListParser(json);
        }
        return null;
    }
}
