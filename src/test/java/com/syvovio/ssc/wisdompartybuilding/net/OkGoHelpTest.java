/*
 * Checks OkGoHelp's token-carrying request against the to-do task page. A helper posts a paged
 * query with a do-nothing status view. It turns either the success body's data or the
 * token-failure message into one string. The test reads two pages, then repeats page one after
 * sign-out.
 */
package com.syvovio.ssc.wisdompartybuilding.net;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.IBaseStatusView;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.NetWorkCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.ConstantUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import server.Server;

@RunWith(RobolectricTestRunner.class)
public class OkGoHelpTest {
    /**
     * A status view whose callbacks do nothing; the requests only need an instance to pass in.
     */
    private final IBaseStatusView view = new IBaseStatusView() {
        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void noNet() {
        }

        @Override
        public void addRxDestroy(Disposable disposable) {
        }
    };
    /**
     * Written by the callback and waited on by the helper; cleared before each request so an
     * earlier answer is not taken for the new one.
     */
    private String answer;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignInA.member();
    }

    private String toDoPage(int pageNo) {
        answer = null;
        Map<String, Object> params = new HashMap<>();
        params.put("instanceStates", 0);
        params.put("pageNo", pageNo);
        // With pageSize 1 each page holds at most one task, so a second page shows whether more
        // than one task exists.
        params.put("pageSize", 1);
        OkGoHelp.getInstance().requestDataToken(view, params, ConstantUrl.bizWorkFlowTaskToDoPage, new NetWorkCallBack() {
            @Override
            public void onSuccess(String body) {
                // Only the data object is kept, serialised again so the test can parse list and
                // total from it.
                answer = JSONObject.parseObject(body).getJSONObject("data").toJSONString();
            }

            @Override
            public void onFailToken(String msg) {
                // The token prefix keeps a failure apart from any data string.
                answer = "token:" + msg;
            }
        });
        Await.until(() -> answer != null);
        return answer;
    }

    @Test
    public void theToDoPageIsPagedAndNeedsTheToken() {
        JSONObject first = JSONObject.parseObject(toDoPage(1));
        // With a single to-do task, page 1 lists it with total 1 and page 2 comes back empty.
        assertEquals(1, first.getJSONArray("list").size());
        assertEquals(1, (int) first.getInteger("total"));
        assertEquals(0, JSONObject.parseObject(toDoPage(2)).getJSONArray("list").size());

        // After sign-out the same call reports TOKEN_FAILURE through onFailToken instead of
        // returning data.
        SignInA.signOut();
        assertEquals("token:" + NetWorkCallBack.TOKEN_FAILURE, toDoPage(1));
    }
}
