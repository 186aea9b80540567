/*
 * Feeds a RecyclerView with home cards built from a list of tab-home data. The list has an
 * optional leading special hero (the testerheld hero or a news page) and always ends with one
 * footer. When a special hero is present it takes position 0 and shifts every data row down by
 * one. Without it, the first data row is drawn as a large hero variant. The news hero is a single
 * holder created in update and returned as is from onCreateViewHolder. Its page-loaded callback
 * refreshes the whole list, because the news row only counts once its page has loaded. Every
 * jackpot hero created is kept so their updates can be stopped together.
 */
package de.ralbeto.cleverlotto.app.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.ui.cache.UICache;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.ReloadListener;
import de.ralbeto.cleverlotto.app.ui.home.cards.JackpotCard;
import de.ralbeto.cleverlotto.app.ui.home.cards.JackpotHero;
import de.ralbeto.cleverlotto.app.ui.home.cards.NewsHero;
import de.ralbeto.cleverlotto.app.ui.home.cards.ResultCard;
import de.ralbeto.cleverlotto.app.ui.home.cards.ResultHero;
import de.ralbeto.cleverlotto.app.ui.home.cards.TesterheldHero;
import de.ralbeto.cleverlotto.app.ui.home.cards.WaitingCard;
import de.ralbeto.cleverlotto.app.ui.home.cards.WaitingHero;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeDataType;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.News;
import de.ralbeto.lottokitng.generated.SubmissionProviderType;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements UICache.OnPageLoadedListener {

    /**
     * Holds every JackpotHero ever created by onCreateViewHolder, including recycled ones, so that
     * stopUpdatingPlayedTickets reaches all of them.
     */
    private final List<JackpotHero> jackpotHeroes;
    private final CLActivity context;
    private final ReloadListener reloadListener;
    private final UICache uiCache;
    /**
     * Replaced by reference on each update. The adapter reads it but never modifies it.
     */
    private List<CleverLottoTabHomeData> homeData;
    private NewsHero newsHero;
    private boolean showNewsCenter;
    /**
     * The URL last handed to the news hero. It is compared in update to avoid reloading the same
     * page.
     */
    private String newsUrl;

    HomeAdapter(CLActivity context, ReloadListener reloadListener, UICache uiCache) {
        this.context = context;
        homeData = new ArrayList<>();
        this.reloadListener = reloadListener;
        jackpotHeroes = new ArrayList<>();
        this.uiCache = uiCache;
        showNewsCenter = false;
    }

    public void update(List<CleverLottoTabHomeData> homeData, News news) {
        this.homeData = homeData;

        if (news != null && !news.contentURLs().isEmpty()) {
            String url;
            // A negative or too-large content index falls back to the first URL. For example, with
            // 3 URLs an index of 5 picks URL 0, while an index of 1 picks URL 1.
            if (news.contentURLs().size() <= news.contentIndex() || news.contentIndex() < 0) {
                url = news.contentURLs().get(0);
            } else {
                url = news.contentURLs().get(news.contentIndex());
            }

            // The page is only loaded when the URL changes. The first news creates the hero with
            // this adapter as its page-loaded listener, and later ones reuse it.
            if (!url.equals(newsUrl)) {
                newsUrl = url;
                if (newsHero != null) {
                    newsHero.loadNewUrl(url);
                } else {
                    newsHero = new NewsHero(context, url, this, uiCache);
                }
            }
            // This flag alone does not show the news row: hasNews also waits for the page to load,
            // and onPageLoaded then refreshes the list.
            showNewsCenter = true;
        } else {
            showNewsCenter = false;
        }

        notifyDataSetChanged();
    }

    @SuppressWarnings("PMD.AvoidDuplicateLiterals")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        // viewType is the CardType ordinal produced by getItemViewType, so indexing values() turns
        // it back into the card type.
        switch (HomeHelper.CardType.values()[viewType]) {
            case HERO_JACKPOT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_hero_jackpot, parent, false);
                jackpotHeroes.add(new JackpotHero(context, v, reloadListener));
                // Returns the holder that was just appended to jackpotHeroes.
                return jackpotHeroes.get(jackpotHeroes.size() - 1);
            case HERO_WAITING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_hero_waiting, parent, false);
                return new WaitingHero(context, v);
            case HERO_RESULT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_hero_result, parent, false);
                return new ResultHero(context, v);
            case CARD_JACKPOT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_card_jackpot, parent, false);
                return new JackpotCard(context, v, reloadListener);
            case CARD_WAITING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_card_waiting, parent, false);
                return new WaitingCard(context, v);
            case CARD_RESULT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_card_result, parent, false);
                return new ResultCard(context, v);
            case FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_footer, parent, false);
                return new HomeHelper.ViewHolderFooter(v);
            case NEWS:
                // Returns the single shared instance. This case only arises when hasNews held,
                // which requires newsHero to be non-null.
                return newsHero;
            case TESTERHELD:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_home_hero_testerheld, parent, false);
                return new TesterheldHero(v);
            default:
                throw new IllegalArgumentException("Can not create view! Unknown card type '" + viewType + "'.");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The news and testerheld heroes take no row data.
        if (holder instanceof NewsHero || holder instanceof TesterheldHero) {
            return;
        }

        int adjustedPosition = position;
        // Undoes the one-row shift of a special hero. The bounds check below also skips the
        // footer, whose adjusted position equals the data size.
        if (hasSpecialHero()) {
            adjustedPosition = position - 1;
        }

        if (adjustedPosition < 0 || adjustedPosition >= homeData.size()) {
            return;
        }

        CleverLottoTabHomeData data = homeData.get(adjustedPosition);
        if (holder instanceof JackpotCard) {
            ((JackpotCard) holder).init(data, position);
        } else if (holder instanceof JackpotHero) {
            ((JackpotHero) holder).init(data);
        } else if (holder instanceof WaitingHero) {
            ((WaitingHero) holder).init(data);
        } else if (holder instanceof WaitingCard) {
            ((WaitingCard) holder).init(data);
        } else if (holder instanceof ResultHero) {
            ((ResultHero) holder).init(data);
        } else if (holder instanceof ResultCard) {
            ((ResultCard) holder).init(data, position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The testerheld hero takes precedence over news at position 0, so the two are never shown
        // together.
        if (shouldShowTesterHeldHero()) {
            if (position == 0) {
                return HomeHelper.CardType.TESTERHELD.ordinal();
            }
        } else if (hasNews()) {
            if (position == 0) {
                return HomeHelper.CardType.NEWS.ordinal();
            }
        }

        int adjustedPosition = position;
        if (hasSpecialHero()) {
            adjustedPosition--;
        }

        // The footer sits just past the data rows. For example, with 3 data items and news, the
        // count is 5: position 0 is news, positions 1 to 3 map to data 0 to 2, and position 4 maps
        // to 3, which gives the footer.
        if (adjustedPosition == homeData.size()) {
            return HomeHelper.CardType.FOOTER.ordinal();
        }

        // Only the first row without a special hero becomes a hero. A type other than the three
        // listed falls through to the card rules below.
        if (!hasSpecialHero() && position == 0) {
            if (homeData.get(adjustedPosition).type() == CleverLottoTabHomeDataType.JACKPOT()) {
                return HomeHelper.CardType.HERO_JACKPOT.ordinal();
            } else if (homeData.get(adjustedPosition).type() == CleverLottoTabHomeDataType.WAITING()) {
                return HomeHelper.CardType.HERO_WAITING.ordinal();
            } else if (homeData.get(adjustedPosition).type() == CleverLottoTabHomeDataType.RESULTS()) {
                return HomeHelper.CardType.HERO_RESULT.ordinal();
            }
        }

        if (homeData.get(adjustedPosition).type() == CleverLottoTabHomeDataType.JACKPOT()) {
            return HomeHelper.CardType.CARD_JACKPOT.ordinal();
        } else if (homeData.get(adjustedPosition).type() == CleverLottoTabHomeDataType.WAITING()) {
            return HomeHelper.CardType.CARD_WAITING.ordinal();
        } else {
            return HomeHelper.CardType.CARD_RESULT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // Data rows plus the footer, plus one more row when a special hero is shown.
        return homeData.size() + (hasSpecialHero() ? 2 : 1); // + 1 for footer!
    }

    void stopUpdatingPlayedTickets() {
        for (JackpotHero hero : jackpotHeroes) {
            hero.stopUpdatingPlayedTickets();
        }
    }

    @Override
    public void onPageLoaded() {
        // Called by the news hero once its page has loaded. A full refresh lets hasNews
        // re-evaluate and insert the news row at position 0.
        notifyDataSetChanged();
    }

    private boolean hasNews() {
        return showNewsCenter && newsHero != null && newsHero.isPageLoaded();
    }

    private boolean shouldShowTesterHeldHero() {
        // Shown only in the testerheld version, while there is no valid LOTTO24 submission and no
        // first purchase has been tracked.
        return CLM.getConfig().isTesterheldVersion() && LottoKit.submissions().queryAnyValidSubmission(SubmissionProviderType.LOTTO24()) == null && !CleverLottoHelper.tracking().hasTrackedFirstPurchase();
    }

    private boolean hasSpecialHero() {
        return hasNews() || shouldShowTesterHeldHero();
    }
}
