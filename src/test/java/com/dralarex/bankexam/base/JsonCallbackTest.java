/*
 * Sends the my-info request the way the screens do, through OkGo and a JsonCallback, and checks
 * both outcomes of the reply envelope. With a valid session key the code is 200, the bean carries
 * the user's mobile and nickname, and no toast is shown. With an unknown key the code is 401, data
 * is null and the first message is toasted. The helper collects the callback's body in a list and
 * blocks on AppRun.waitUntil, so each call returns only after a reply arrived.
 */
package com.dralarex.bankexam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.utils.Apputils;

/** The stand-in's envelope reaching a screen's JsonCallback: the bean on 200, the message toast otherwise. */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    @Test
    public void replyIsParsedIntoTheBeanOrToastsItsMessage() {
        AppRun.startServer();
        AppRun.loginAs("13800000001");
        // The key passed here is the one the server is expected to hold for this mobile after
        // loginAs.
        ResponseDataModel<MyInfoBean> ok = myInfo("session-13800000001");
        assertEquals(200, ok.code);
        assertEquals("13800000001", ok.data.response.mobile);
        assertEquals("用户0001", ok.data.response.nickName);
        // There is no toast yet because the callback only toasts when the code is not 200.
        assertNull(ShadowToast.getTextOfLatestToast());

        // "none" is not a held session key, so the server answers 401 with a message and no data.
        ResponseDataModel<MyInfoBean> refused = myInfo("none");
        assertEquals(401, refused.code);
        assertNull(refused.data);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** GET_MY_INFO as the screens send and read it. */
    private static ResponseDataModel<MyInfoBean> myInfo(String sessionKey) {
        // The callback adds the body here; a list is used because the anonymous class can only
        // capture an effectively final local.
        List<ResponseDataModel<MyInfoBean>> got = new ArrayList<>();
        OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO)
                .params("sessionKey", sessionKey)
                .execute(new JsonCallback<ResponseDataModel<MyInfoBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {
                        // Like the screens, any code other than 200 shows the first message as a
                        // toast, and the body is recorded either way.
                        if (response.body().code != 200) Apputils.toastApiError(response.body().messages.get(0).message);
                        got.add(response.body());
                    }
                });
        AppRun.waitUntil(() -> !got.isEmpty(), 20);
        // get(0) relies on the wait having seen a body.
        return got.get(0);
    }
}
