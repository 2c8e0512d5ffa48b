/*
 * Checks the branch keyword search and its stored history against the service web page. Ten
 * keywords are seeded in preferences, the page loads, and the search is started for a result. An
 * empty keyword is refused; a new one finishes with code 102, goes to the front of the history and
 * pushes the oldest out. Handing that result back to the page puts the keyword and the stored
 * orgId into its JavaScript interface's query. Later instances show that a tapped history row
 * moves to the front and that clearing empties both the list and the preference.
 */
package net.quavimex.electricvehicleusual.activities.usual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.activities.TourWebView;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The branch keyword search with its history; the keyword goes back to the page. */
public class BranchSearchActivityTest extends BackendTestBase {

    private BranchSearchActivity open(Intent intent) {
        // setup runs create, start and resume, so the history list is already filled when the test
        // reads it.
        return Robolectric.buildActivity(BranchSearchActivity.class, intent).setup().get();
    }

    @Test
    public void keywordSearchWithHistory() {
        signIn(false);
        // The page's query later carries this orgId, so it must be stored before the page opens.
        SpUtils.putString(context, "orgId", "ORG01");
        // a full history: ten keywords, newest first
        List<String> kept = new ArrayList<>(Arrays.asList("城西", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9"));
        // History is kept as a JSON array string under the keyword preference, newest first.
        SpUtils.put(context, "keyword", JSON.toJSONString(kept));
        Intent pageIntent = new Intent(context, TourWebView.class).putExtra("url", ApiUrls.getCertServiceUrl());
        TourWebView page = Robolectric.buildActivity(TourWebView.class, pageIntent).setup().get();
        // The result is delivered only after the web view has loaded the service URL, so the
        // reload it triggers lands on a ready page.
        waitFor(() -> ApiUrls.getCertServiceUrl().equals(
                shadowOf((android.webkit.WebView) page.findViewById(R.id.tour_webview)).getLastLoadedUrl()));

        // the page's search button opens the search for a result
        Intent searchIntent = new Intent(page, BranchSearchActivity.class).putExtra("title", "");
        // Starting from the page records request code 1 against this intent, so receiveResult
        // below can match it.
        page.startActivityForResult(searchIntent, 1);
        BranchSearchActivity search = open(searchIntent);
        ListView history = search.findViewById(R.id.search_list_view);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(10, history.getAdapter().getCount());

        click(search, R.id.tv_search);
        assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        ((EditText) search.findViewById(R.id.et_search)).setText("城东");
        click(search, R.id.tv_search);
        assertTrue(search.isFinishing());
        // The search closes with result code 102, which is passed back to the page below.
        assertEquals(102, shadowOf(search).getResultCode());
        // the new keyword goes first and the oldest drops out
        kept.add(0, "城东");
        // Adding in front makes eleven entries; removing index 10 drops k9, the oldest, leaving
        // ten.
        kept.remove(10);
        assertEquals(kept, JSON.parseArray(SpUtils.getString(context, "keyword"), String.class));

        // the page reloads with the keyword as its data
        shadowOf(page).receiveResult(searchIntent, 102, shadowOf(search).getResultIntent());
        TourWebView js = (TourWebView) shadowOf((android.webkit.WebView) page.findViewById(R.id.tour_webview))
                .getJavascriptInterface(ApiUrls.jsInterfaceName);
        JSONObject query = JSON.parseObject(js.getQueryParamStr());
        assertEquals("城东", query.getString("keyword"));
        assertEquals("ORG01", query.getString("orgId"));

        // a tapped history keyword is searched again; clearing empties the history
        BranchSearchActivity again = open(new Intent(context, BranchSearchActivity.class));
        ListView list = again.findViewById(R.id.search_list_view);
        // Row 1 holds the second history entry, the keyword seeded first, now behind the newly
        // added one.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.re_list).performClick();
        assertEquals("城西", shadowOf(again).getResultIntent().getStringExtra("keyword"));
        // A reused keyword moves to the front instead of being added twice: it was second and is
        // now first, ahead of the last new keyword.
        assertEquals(Arrays.asList("城西", "城东", "k1"),
                JSON.parseArray(SpUtils.getString(context, "keyword"), String.class).subList(0, 3));
        BranchSearchActivity cleared = open(new Intent(context, BranchSearchActivity.class));
        click(cleared, R.id.tv_clear_history);
        assertEquals(View.GONE, cleared.findViewById(R.id.search_list_view).getVisibility());
        // Clearing leaves an empty string in the preference, not an empty JSON array.
        assertEquals("", SpUtils.getString(context, "keyword"));
    }
}
