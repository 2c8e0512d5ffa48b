/*
 * Robolectric test of the organisation picker as Login uses it. Login stores the organisation
 * list, then starts the picker for a result. The picker filters the list by keyword, restores it
 * when cleared, and finishes with RESULT_OK when a row is picked. That result is handed back to
 * Login, which must show the organisation's name and point ApiUrls at the server's URLs; a login
 * afterwards stores the organisation in "orgInfoJsonStr". search types a keyword and fires the IME
 * search action.
 */
package net.quavimex.electricvehicleusual.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.quavimex.electricvehicleusual.BackendTestBase;
import net.quavimex.electricvehicleusual.R;
import net.quavimex.electricvehicleusual.util.ApiUrls;
import net.quavimex.electricvehicleusual.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OrgListSearchActivityTest extends BackendTestBase {

    /** The list from Login, search by name, clear, pick; Login shows the organisation and logs in at its URLs. */
    @Test
    public void searchClearPickAndLoginUsesTheOrg() {
        String orgName;
        // The read holds the server's monitor, so it does not interleave with other code that
        // synchronizes on server.
        synchronized (server) {
            orgName = server.getData().getJSONObject("org").getString("orgName");
        }
        LoginActivity login = LoginActivityTest.openLogin(context);
        LoginActivityTest.declineUpdate();
        // The picker is opened only once Login has stored a non-empty list, so it has the one
        // organisation counted below.
        waitFor(() -> !SpUtils.getString(context, "orgListJsonStr").isEmpty());

        click(login, R.id.rl_choice_org);
        // The intent recorded here is reused when the result is delivered, tying that result to
        // this request.
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(OrgListSearchActivity.class.getName(), open.intent.getComponent().getClassName());
        OrgListSearchActivity orgs = Robolectric.buildActivity(OrgListSearchActivity.class, open.intent).setup().get();
        ListView list = orgs.findViewById(R.id.search_list_view);
        assertEquals(1, list.getAdapter().getCount());

        // A keyword that matches nothing must give an empty list, a toast and a visible clear
        // icon.
        search(orgs, "没有这个机构");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("未搜索到相关内容", ShadowToast.getTextOfLatestToast());
        assertTrue(orgs.findViewById(R.id.iv_clear).isShown());
        click(orgs, R.id.iv_clear);
        assertEquals("", ((EditText) orgs.findViewById(R.id.et_search)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        // substring(2, 5) takes three characters from inside the name, so the search must match
        // mid-name and not only a prefix; the name needs at least 5 characters.
        search(orgs, orgName.substring(2, 5));
        assertEquals(1, list.getAdapter().getCount());
        // Idling lets the ListView lay out its rows so that getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = list.getChildAt(0).findViewById(R.id.tv_car_name);
        assertEquals(orgName, row.getText().toString());
        list.getChildAt(0).findViewById(R.id.re_list).performClick();
        assertTrue(orgs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(orgs).getResultCode());

        // Blanking both URLs first means the checks after the result can only pass if receiving it
        // set them.
        ApiUrls.baseUrl = "";
        ApiUrls.webBaseUrl = "";
        shadowOf(login).receiveResult(open.intent, shadowOf(orgs).getResultCode(), shadowOf(orgs).getResultIntent());
        assertEquals(orgName, ((TextView) login.findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals(server.getApiUrl(), ApiUrls.baseUrl);
        assertEquals(server.getWebUrl(), ApiUrls.webBaseUrl);

        // Clearing the queued intents makes waitForStarted see the launch caused by this login
        // rather than an earlier one.
        shadowOf(login).clearNextStartedActivities();
        ((EditText) login.findViewById(R.id.et_account)).setText(server.getCivilAccount().getString("phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText(server.getCivilAccount().getString("pwd"));
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(orgName, JSON.parseObject(SpUtils.getString(context, "orgInfoJsonStr")).getString("orgName"));
    }

    private static void search(Activity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.et_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Running the queued main-looper work lets the filter finish, so the caller's adapter
        // count is current.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
