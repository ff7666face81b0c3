/*
 * Feeds the presenter's recognizerListener two scripted sessions. Whatever reaches the view's
 * onResult is turned into a route through ResultParser and ActivityRouter and collected in order.
 * The first session has a partial result with words, then an empty last result; the second has
 * only the empty last result.
 */
package com.welmenix.etc.mvp.lab;

import static org.junit.Assert.assertEquals;

import com.iflytek.cloud.RecognizerResult;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.lab.presenter.SpeechPresenter;
import com.welmenix.etc.mvp.lab.router.ActivityRouter;
import com.welmenix.etc.mvp.lab.router.ResultParser;
import com.welmenix.etc.mvp.lab.view.SpeechCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A recognizer session's result, as the voice assistant turns it into the action of a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechRouteTest {

    @Test
    public void lastPartialResultOfASessionNamesTheScreenToOpen() {
        final List<String> routes = new ArrayList<>();
        SpeechPresenter<Object> presenter = new SpeechPresenter<>();
        presenter.setRef(ApiTestSupport.hold(new SpeechCallback() {
            public void onInitResult(int progress) {
            }

            public void onResult(RecognizerResult results, boolean isLast) {
                // Each result that reaches the view adds one route, so an index in routes counts
                // the forwarded callbacks.
                routes.add(ActivityRouter.getInstance().getRoute(ResultParser.parse(results.getResultString())));
            }

            public void onAudioData(int size, byte[] data) {
            }

            public void onEnd() {
            }
        }));
        presenter.recognizerListener.onBeginOfSpeech();
        presenter.recognizerListener.onResult(new RecognizerResult(
                "{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"请\"}]},{\"cw\":[{\"w\":\"打开违章查询\"}]}]}"), false);
        presenter.recognizerListener.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[]}"), true);
        // The second session's route lands at index 1, so the first session forwarded a single
        // result, and its route names the violation-query screen.
        assertEquals("etc.open.violationqueryactivity", routes.get(0));

        // a session whose only callback is the last one forwards the placeholder, which names nothing
        presenter.recognizerListener.onBeginOfSpeech();
        presenter.recognizerListener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
        assertEquals("", routes.get(1));
    }
}
