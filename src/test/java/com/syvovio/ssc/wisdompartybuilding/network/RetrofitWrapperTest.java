/*
 * Checks that calls built by RetrofitWrapper carry the current user's session: the same undo-list
 * call gives code 0 with a PAY4 item for a manager and code 401 for a guest.
 */
package com.syvovio.ssc.wisdompartybuilding.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.syvovio.ssc.wisdompartybuilding.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class RetrofitWrapperTest {

    @Before
    public void setUp() {
        Server.shared().reset();
    }

    private static JsonObject undoList() throws Exception {
        // execute runs the call synchronously, so no waiting is needed; the 401 arrives in the
        // body's code field, so body() is read in both cases.
        Response<JsonObject> response = RetrofitWrapper.getInstance(RuntimeEnvironment.getApplication())
                .getApiService().getUndoList().execute();
        return response.body();
    }

    @Test
    public void everyCallCarriesTheSessionOfTheSignedInUser() throws Exception {
        SignIn.manager();
        JsonObject body = undoList();
        assertEquals(0, body.get("code").getAsInt());
        assertEquals("PAY4", body.getAsJsonArray("undoList").get(0).getAsJsonObject().get("type").getAsString());

        // Switching to guest without rebuilding the wrapper shows the session is read for each
        // call, not fixed when the wrapper was made.
        SignIn.guest();
        assertEquals(401, undoList().get("code").getAsInt());
    }
}
