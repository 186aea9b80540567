package de.ralbeto.cleverlotto.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.ui.statistics.StatisticsActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.SubmissionProviderType;
import eu.ralbeto.cleverlotto.de.R;

/** The heroes at the top of Home: the jackpot hero's play button, the news teaser, and the promotion this build keeps off. */
public class HomeHeroTest extends AppTestBase {

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    // A7
    @Test
    public void newsHeroShowsItsPageAndTracksTapsOnIt() {
        sBackend.putNews("{\"news\":[{\"id\":\"n1\",\"version\":1,\"startDate\":0,"
                + "\"contentURLs\":[\"https://news.example/a\",\"https://news.example/b\"],\"contentIndex\":1}]}");
        HomeActivity home = launch().get();
        await(() -> CleverLottoHelper.tabHome().news() != null);
        // The teaser loads off screen: its row is the adapter's one news hero.
        RecyclerView rows = home.findViewById(R.id.recycler_view);
        WebView teaser = webView(rows.getAdapter().createViewHolder(rows, HomeHelper.CardType.NEWS.ordinal()).itemView);
        assertEquals("https://news.example/b", shadowOf(teaser).getLastLoadedUrl());

        // The page has loaded: the teaser becomes Home's first row.
        WebViewClient page = shadowOf(teaser).getWebViewClient();
        page.onPageFinished(teaser, "https://news.example/b");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows.findViewHolderForAdapterPosition(0) instanceof de.ralbeto.cleverlotto.app.ui.home.cards.NewsHero);

        // A tap on the page's link to the statistics.
        assertTrue(page.shouldOverrideUrlLoading(teaser, "cleverlotto://view/statistics"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        await(() -> sBackend.newsEvents().size() > 0);
        JsonObject event = sBackend.newsEvents().get(0).getAsJsonObject();
        assertEquals("BUTTONPRESSED", event.get("type").getAsString());
        assertEquals("n1", event.get("newsId").getAsString());
    }

    // A5: the jackpot hero's play button, tapped where it shows, opens the play options of the hero's lottery.
    @Test
    public void jackpotHeroPlayButtonOpensItsPlayOptions() {
        HomeActivity home = launch().get();
        RecyclerView rows = home.findViewById(R.id.recycler_view);
        View hero = rows.findViewHolderForAdapterPosition(0).itemView;
        View play = hero.findViewById(R.id.play_layout);
        assertEquals(List.of("Jetzt spielen"), texts(play));
        // Its label is white (the lottery's colour while pressed), so it stands on the button's own background.
        assertNotNull(play.getBackground());
        touch(play);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayOptionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(home.getString(L.lotteryNameRes(next.getStringExtra("EXTRA_LOTTERY_ID"))), ((TextView) hero.findViewById(R.id.lottery_name)).getText().toString());
    }

    // A8
    @Test
    public void promotionHeroStaysOff() {
        HomeActivity home = launch().get();
        // Neither a valid Lotto24 submission nor a first purchase would keep it off; the build does.
        assertNull(LottoKit.submissions().queryAnyValidSubmission(SubmissionProviderType.LOTTO24()));
        assertFalse(CleverLottoHelper.tracking().hasTrackedFirstPurchase());
        assertFalse(CLM.getConfig().isTesterheldVersion());
        assertNull(home.findViewById(R.id.testerheld_play));
    }
}
