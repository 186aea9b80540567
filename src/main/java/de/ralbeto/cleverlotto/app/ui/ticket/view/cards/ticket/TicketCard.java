/*
 * Binds one ticket bundle to a card view and keeps it in step with drawing results. The
 * constructor wires the editable name, which is saved when it loses focus, then the panel grid and
 * the main raffle number; the panel images are built only once the grid has been measured. Each
 * update() call replaces the data and participations, rebuilds the two option columns, redraws the
 * panels, then colours the super number and raffle digits. The views fill the left and right
 * columns in a fixed order, with a separator before every item but the first. The raffleNumbers
 * map and the superNumber view carry state from the option build to the highlighting that follows
 * it.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.ticket.view.panel.PanelViewActivity;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.EditTextCustomFont;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cover all views inside the ticket block.
 */
public class TicketCard
{

    /**
     * Card layout whose child views are looked up once in initViewRefs.
     */
    private final View                      root;
    private final Activity                  activity;
    /**
     * Replaced on every update(), and read for the first and final participation dates.
     */
    private       CleverLottoTabTicketsData data;
    /**
     * Lottery id to the TextView that shows that lottery's number, used by updateRaffles for
     * highlighting. It holds the main raffle number and each played additional raffle.
     */
    private final Map<String, TextView>     raffleNumbers;
    private View         ticketNameContainer;
    private ImageView    ticketNameIcon;
    private EditTextCustomFont ticketName;
    private GridLayout   panelsContainer;
    private View         raffleContainer;
    private TextView     raffleNumber;
    /**
     * Set only when initSuperNumber runs for the L6 lottery. It stays null otherwise, and
     * updateSuperNumber then does nothing.
     */
    private TextView     superNumber;
    private ViewGroup    optionsLeft;
    private ViewGroup    optionsRight;
    private PanelFactory panelFactory;
    /**
     * Replaced from the new data on each update(), while mainLottery and submissionStatus keep the
     * values computed in the constructor.
     */
    private TicketBundle ticketBundle;
    private final Lottery mainLottery;
    private final SubmissionStatus submissionStatus;
    /**
     * True when no online submission status was found for the bundle.
     */
    private final boolean isKioskTicket;
    /**
     * Null until the first update(). The deferred panel setup reads this field and
     * highlightMissedHits, so it draws with whatever values are current when the layout pass
     * finishes.
     */
    private List<Participation> participationList;
    private boolean highlightMissedHits;
    private boolean sortedByWinnings;
    /**
     * Only sent to the panel screen when a drawing date is known.
     */
    private int     resultIndex;


    /**
     * Order matters here: the bundle and the main lottery must be set before the view
     * initialisers, which all read them. The option columns stay empty until update() is called.
     */
    public TicketCard(final View root, final Activity activity, final CleverLottoTabTicketsData data)
    {
        this.data              = data;
        this.activity          = activity;
        this.root              = root;
        this.ticketBundle      = data.ticketBundle();
        this.mainLottery       = data.mainLottery();
        this.submissionStatus  = CLHelper.queryStatusForTicketBundleIfOnline(ticketBundle);
        this.isKioskTicket     = this.submissionStatus == null;
        this.raffleNumbers     = new HashMap<>();
        this.participationList = null;
        this.highlightMissedHits = false;
        this.sortedByWinnings  = false;

        initViewRefs();
        initViews();
    }


    private void initViewRefs()
    {
        ticketNameContainer = root.findViewById(R.id.ticket_name_container);
        ticketName          = root.findViewById(R.id.ticket_name);
        ticketNameIcon      = root.findViewById(R.id.ticket_name_icon);
        panelsContainer     = root.findViewById(R.id.panels_container);
        raffleContainer     = root.findViewById(R.id.raffle_container);
        raffleNumber        = root.findViewById(R.id.raffle_number);
        optionsLeft         = root.findViewById(R.id.ticket_options_left);
        optionsRight        = root.findViewById(R.id.ticket_options_right);
    }


    /**
     * Builds only the parts that do not depend on results. The option columns, the super number
     * and the highlighting come from update().
     */
    private void initViews()
    {
        initTicketName();
        initPanels();
        initRaffle();
    }


    /**
     * Sets up the inline name editor. Leaving the field, including through the editor action
     * below, writes the text into the bundle and saves it.
     */
    private void initTicketName()
    {
        // A tap anywhere on the container edits the name. It focuses the field, shows the soft
        // keyboard and puts the cursor after the last character.
        ticketNameContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                ticketName.requestFocus();
                final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(ticketName, InputMethodManager.SHOW_IMPLICIT);
                }

                ticketName.setSelection(ticketName.getText()
                                                  .length());
            }
        });


        // The animations are loaded once per listener and reused. setFillAfter keeps the icon in
        // its faded state after the animation ends.
        ticketName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            private final Animation fadeOut = AnimationUtils.loadAnimation(FKHelper.getApplicationContext(), R.anim.fade_out);
            private final Animation fadeIn  = AnimationUtils.loadAnimation(FKHelper.getApplicationContext(), R.anim.fade_in);


            @Override
            public void onFocusChange(final View view, final boolean hasFocus)
            {
                if (hasFocus) {
                    fadeOut.setFillAfter(true);
                    ticketNameIcon.clearAnimation();
                    ticketNameIcon.startAnimation(fadeOut);
                } else {
                    fadeIn.setFillAfter(true);
                    ticketNameIcon.clearAnimation();
                    ticketNameIcon.startAnimation(fadeIn);

                    // The name is saved only on focus loss, not on every keystroke. A failed save
                    // is just logged, and the name stays changed on the in-memory bundle.
                    ticketBundle.setName(ticketName.getText().toString());
                    try {
                        LottoKit.core().saveTicketBundle(ticketBundle);
                    } catch (final Exception e) {
                        FKLog.e("Couldn't save ticket name!", e);
                    }
                }
            }
        });


        ticketName.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent)
            {
                // Search, Done or a hardware Enter key-down all end editing. Clearing focus then
                // triggers the save in the focus listener above.
                if (   actionId == EditorInfo.IME_ACTION_SEARCH
                       || actionId == EditorInfo.IME_ACTION_DONE
                       || ( keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER ))
                {
                    view.clearFocus();
                    final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                }

                return false;
            }
        });

        // Captured before any watcher runs, so the layout's own font can be restored once the
        // field has text again.
        final String defaultFont = ticketName.getFont();
        ticketName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
                // empty
            }


            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
            {
                // An empty field shows the hint in the regular font. Typing removes the hint and
                // switches back to the layout font.
                if (s.length() == 0) {
                    ticketName.setHint(R.string.edit_ticket_name_hint);
                    ticketName.setCustomFont(activity, "SourceSansPro-Regular.otf");
                } else {
                    ticketName.setHint(null);
                    ticketName.setCustomFont(activity, defaultFont);
                }
            }


            @Override
            public void afterTextChanged(final Editable editable)
            {
                // empty
            }
        });

        // Setting the stored name goes through the watcher. The explicit check makes an empty
        // stored name start in the regular font.
        ticketName.setText(ticketBundle.name());
        if (ticketName.getText().length() == 0)
            ticketName.setCustomFont(activity, "SourceSansPro-Regular.otf");
    }


    /**
     * Panel lotteries get a grid of rendered panel bitmaps. The factory needs a target width, so
     * building waits until the container has a measured width.
     */
    private void initPanels()
    {
        if (! LottoKit.lotteries().isPanel(mainLottery)) {
            panelsContainer.setVisibility(View.GONE);
        } else {
            panelsContainer.setVisibility(View.VISIBLE);
            CLHelper.runAfterViewSizeHasUpdated(panelsContainer, new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        // Each panel gets its share of the width, less its own left and right
                        // padding and the container padding. Example: width 1000, 2 columns, panel
                        // padding 10, container padding 20 gives 1000 - 40 - 40 = 920, so 460 per
                        // panel.
                        final int columnCount = CLHelper.getInteger(R.integer.ticket_edit_panels_per_row);
                        final int targetWidth = panelsContainer.getWidth()
                                                - 2 * columnCount * panelPadding()
                                                - 2 * CLHelper.getDimensionInPixel(R.dimen.screen_ticket_view_panel_container_padding);

                        panelFactory = CLM.getUIFactory().panelFactory(mainLottery, targetWidth / columnCount);

                        panelsContainer.setColumnCount(columnCount);
                        // Uses the fields, so results set by an earlier update() are drawn as soon
                        // as the factory exists. Any failure leaves panelFactory null, and
                        // addPanelView then adds nothing.
                        updatedPanels(participationList, highlightMissedHits);
                    } catch (final Exception e) {
                        FKLog.e("Panels disabled!", e);
                    }
                }
            });
        }
    }


    /**
     * The main raffle number is registered in raffleNumbers so updateRaffles can highlight
     * matching digits later.
     */
    private void initRaffle()
    {
        if (!LottoKit.lotteries().isRaffle(mainLottery)) {
            raffleContainer.setVisibility(View.GONE);
        } else {
            raffleContainer.setVisibility(View.VISIBLE);
            raffleNumbers.put(mainLottery.id(), raffleNumber);
            raffleNumber.setText(ticketBundle.lotNumber());
        }
    }


    /**
     * Redraws every panel of the bundle's first ticket for the main lottery. Panels are added in
     * game order, so child index equals game index.
     */
    private void updatedPanels(final List<Participation> participationList, final boolean highlightMissedHits)
    {
        if (! LottoKit.lotteries().isPanel(mainLottery))
            return;

        this.highlightMissedHits = highlightMissedHits;

        final List<Ticket> tickets = ticketBundle.ticketsForLottery(mainLottery);
        final Participation participation = L.getFirstParticipationForLottery(participationList, mainLottery);
        // A participation list that has no entry for the main lottery counts as waiting, and the
        // grid is dimmed to half opacity. A null list means no results are shown, and the grid
        // stays fully opaque.
        final boolean waiting = (participationList != null && participation == null);

        panelsContainer.removeAllViews();
        panelsContainer.setAlpha(waiting ? 0.5f : 1.0f);

        List<ArrayList<String>> winningGameNumbers = null;
        Date                    drawingDate        = null;
        int                     panelIndex         = 0;

        // Winning numbers and date are taken only when the drawing already has numbers. Otherwise
        // panels are drawn without hits and clicks send no result index.
        if (participation != null && participation.drawing().hasNumbers()) {
            winningGameNumbers = participation.drawing().numbers();
            drawingDate        = participation.drawing().date();
        }

        if (!tickets.isEmpty()) {
            for (final Game game : tickets.get(0).games()) {
                addPanelView(game, winningGameNumbers, panelIndex, drawingDate, highlightMissedHits);
                panelIndex++;
            }
        }
    }


    /**
     * Renders one game as a bitmap, with winning numbers if any, and makes it open the full panel
     * screen. Returns at once while the factory is not yet built.
     */
    private void addPanelView(final Game game, final List<ArrayList<String>> winningGameNumbers, final int pos, final Date drawingDate, final boolean highlightMissedHits)
    {
        if (panelFactory == null)
            return;

        List<String> winningNumbers = null;
        List<String> winningSuperNumbers = null;
        // The first number list holds the main winning numbers and an optional second list holds
        // the super numbers. The game's own numbers are split the same way.
        if (winningGameNumbers != null && ! winningGameNumbers.isEmpty()) {
            winningNumbers = winningGameNumbers.get(0);
            if (winningGameNumbers.size() > 1)
                winningSuperNumbers = winningGameNumbers.get(1);
        }
        List<String> numbers = game.numbersAt(0);
        List<String> superNumbers = (game.numbers().size() > 1)
                                    ? game.numbersAt(1)
                                    : null;

        final Bitmap panel = panelFactory.createBitmap(numbers, superNumbers, winningNumbers, winningSuperNumbers, highlightMissedHits);
        final ImageView panelView = new ImageView(activity);
        panelView.setImageBitmap(panel);
        panelView.setId(R.id.edit_ticket_block_view);
        panelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                startPanelViewActivity(pos, drawingDate, highlightMissedHits);
            }
        });

        final int padding = panelPadding();
        panelView.setPadding(padding, 0, padding, padding * 2);

        // The suffix is the child count before adding, which equals pos because the grid was just
        // cleared and is filled in order. startPanelViewActivity relies on this when it looks up
        // the child at pos.
        panelView.setTransitionName(CLHelper.getString(R.string.transition_name_panel) + '_' + panelsContainer.getChildCount());
        panelsContainer.addView(panelView);
    }


    /**
     * Opens the panel screen with a shared-element transition from the tapped panel. The tapped
     * panel is found by its grid index.
     */
    private void startPanelViewActivity(final int pos, final Date drawingDate, final boolean highlightMissedHits)
    {
        final View panelView = panelsContainer.getChildAt(pos);

        final Pair<View, String> sharedPanel = Pair.create(panelView, panelView.getTransitionName());
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedPanel);

        final Intent intent = new Intent(activity, PanelViewActivity.class);
        intent.putExtra("TICKET_BUNDLE_ID", ticketBundle.id());
        intent.putExtra("STARTING_PANEL_INDEX", pos);
        intent.putExtra("SHOW_MISSED_HITS", highlightMissedHits);
        // Result extras go along only when a drawing date is known. The sort flag is added only
        // when true, so the receiver sees it as absent otherwise.
        if (drawingDate != null) {
            intent.putExtra("RESULT_INDEX", resultIndex);
            if (sortedByWinnings)
                intent.putExtra("RESULT_SORTED_BY_WINNINGS", true);
        }

        activity.startActivity(intent, options.toBundle());
    }


    private int panelPadding()
    {
        return CLHelper.getDimensionInPixel(R.dimen.screen_ticket_view_panel_padding);
    }


    /**
     * Rebuilds both option columns from scratch on each update. The calls run in a fixed order
     * because each one appends to a column after a separator; price and submission always come
     * last on the right.
     */
    private void updateOptions()
    {
        optionsLeft.removeAllViews();
        optionsRight.removeAllViews();

        initSuperNumber();
        initAdditionalLotteries();
        initShare();
        initStake();
        initDrawingDays();
        initDuration();

        updatePrice();
        initSubmission();

        insertMissingSeparator();
    }


    /**
     * The L6 super number is not stored apart: it is the last character of the bundle's lot
     * number, formatted through a string resource.
     */
    private void initSuperNumber()
    {
        if (! L.isL6(mainLottery))
            return;

        insertSeparatorLeft();
        CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_additional_lottery, optionsLeft);
        final View   superNumberView = optionsLeft.getChildAt(optionsLeft.getChildCount() - 1);
        final TextView superLabel = superNumberView.findViewById(R.id.raffle_lottery);
        superLabel.setText(R.string.lottery_l6aus49_superzahl);
        superNumber = superNumberView.findViewById(R.id.raffle_number);
        superNumber.setText(CLHelper.getString(R.string.placeholder, ticketBundle.lotNumber().charAt(ticketBundle.lotNumber().length() - 1)));
    }


    /**
     * Only raffle-type additional lotteries are listed. An unplayed one is skipped in the SMALL
     * layout, and shown as not played in a lighter colour otherwise.
     */
    private void initAdditionalLotteries()
    {
        for (final Lottery additionalLottery : CleverLottoTicketBuilder.forLottery(mainLottery).supportedAdditionalLotteries()) {
            if (L.isRaffle(additionalLottery)) {
                final List<Ticket> additionalTickets = ticketBundle.ticketsForLottery(additionalLottery);
                if (additionalTickets.isEmpty() && CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL)
                    continue;
                if (additionalTickets.isEmpty())
                    addAdditionalLottery(additionalLottery, null);
                else
                    addAdditionalLottery(additionalLottery, additionalTickets.get(0));
            }
        }
    }


    private void addAdditionalLottery(final Lottery additionalLottery, final Ticket additionalTicket)
    {
        insertSeparatorLeft();
        CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_additional_lottery, optionsLeft);
        final View     raffleView   = optionsLeft.getChildAt(optionsLeft.getChildCount() - 1);
        final TextView raffleLottery = raffleView.findViewById(R.id.raffle_lottery);
        final TextView raffleNumber  = raffleView.findViewById(R.id.raffle_number);

        raffleLottery.setText(L.lotteryNameRes(additionalLottery));
        raffleNumber.setText(additionalTicket != null
                             ? additionalTicket.games().get(0).numbersAt(0).get(0)
                             : CLHelper.getString(R.string.notPlayed));
        raffleNumber.setTextColor(CLHelper.getColor(additionalTicket != null ? R.color.text_regular : R.color.text_light));

        // Only played lotteries are registered for highlighting, since a not-played label has no
        // number to compare.
        if (additionalTicket != null)
            raffleNumbers.put(additionalTicket.lottery().id(), raffleNumber);
    }


    /**
     * Shows the share category of the first game, only for GS bundles that are kiosk tickets and
     * have at least one ticket with a game.
     */
    private void initShare()
    {
        if (! L.isGS(mainLottery) || !isKioskTicket)
            return;

        final List<Ticket> gsTickets = ticketBundle.ticketsForLottery(mainLottery);
        if (gsTickets.isEmpty())
            return;
        final List<Game> games = gsTickets.get(0).games();
        if (games.isEmpty())
            return;

        insertSeparatorLeft();
        CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_additional_lottery, optionsLeft);
        final View     gsView        = optionsLeft.getChildAt(optionsLeft.getChildCount() - 1);
        final TextView gsLabel       = gsView.findViewById(R.id.raffle_lottery);
        final TextView gsCategory    = gsView.findViewById(R.id.raffle_number);

        gsLabel.setText(R.string.edit_ticket_gluecksspirale_vario);
        gsCategory.setText(L.shareText(games.get(0).shares()));
    }


    /**
     * Shows the stake per panel, only for KE bundles that are submitted online and have at least
     * one ticket with a game. The amount is built from the first game's shares value.
     */
    private void initStake()
    {
        if (! L.isKE(mainLottery) || isKioskTicket)
            return;

        final List<Ticket> keTickets = ticketBundle.ticketsForLottery(mainLottery);
        if (keTickets.isEmpty())
            return;
        final List<Game> games = keTickets.get(0).games();
        if (games.isEmpty())
            return;

        insertSeparatorLeft();
        CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_additional_lottery, optionsLeft);
        final View     keView        = optionsLeft.getChildAt(optionsLeft.getChildCount() - 1);
        final TextView keLabel       = keView.findViewById(R.id.raffle_lottery);
        final TextView keStake       = keView.findViewById(R.id.raffle_number);

        final Amount perPanelStake = Amount.createWithValue(games.get(0).shares());
        keLabel.setText(R.string.ticket_stake_per_panel);
        keStake.setText(CLHelper.formatAmount(perPanelStake));
    }


    /**
     * The drawing-day count comes from the lottery's system at the first participation date. A
     * lottery with one draw day, or seven or more, gets no drawing-day option. EM puts it in the
     * left column, all others in the right.
     */
    private void initDrawingDays()
    {
        final int    drawingDaysPerWeek = mainLottery.systemAtDate(data.firstParticipationDate()).drawingDays().size();
        if (drawingDaysPerWeek <= 1 || drawingDaysPerWeek >= 7)
            return;

        final TextView drawingDaysTextView;
        if (L.isEM(mainLottery)) {
            insertSeparatorLeft();
            drawingDaysTextView = CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_drawing_days_em, optionsLeft)
                                          .findViewById(R.id.drawing_days);
        } else {
            insertSeparatorRight();
            drawingDaysTextView = CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_drawing_days, optionsRight)
                                          .findViewById(R.id.drawing_days);
        }

        drawingDaysTextView.setText(L.drawingDaysShortText(ticketBundle));
    }


    /**
     * Skipped for a bundle with no tickets. The relative text uses the first ticket's duration,
     * and the absolute text spans the data's first to final participation dates.
     */
    private void initDuration()
    {
        if (ticketBundle.tickets().isEmpty())
            return;

        final View view;
        if (L.isEM(mainLottery)) {
            insertSeparatorLeft();
            view = CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_duration_em, optionsLeft);
        } else {
            insertSeparatorRight();
            view = CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_duration, optionsRight);
        }
        TextView relativeDuration = view.findViewById(R.id.duration_relative);
        TextView absoluteDuration = view.findViewById(R.id.duration_absolute);
        relativeDuration.setText(L.toString(ticketBundle.tickets().get(0).duration()));
        absoluteDuration.setText(L.durationAbsolute(data.firstParticipationDate(), data.finalParticipationDate()));
    }


    /**
     * A separator only ever goes between two items, never at the top of an empty column.
     */
    private void insertSeparatorLeft()
    {
        if (optionsLeft.getChildCount() == 0)
            return;
        CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_separator_left, optionsLeft);
    }


    private void insertSeparatorRight()
    {
        if (optionsRight.getChildCount() == 0)
            return;
        CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_separator_right, optionsRight);
    }


    private void updatePrice()
    {
        insertSeparatorRight();
        final TextView priceTextView = CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_price, optionsRight)
                                               .findViewById(R.id.price);
        priceTextView.setText(CLHelper.formatAmount(ticketBundle.spending()));
    }


    private void initSubmission()
    {
        insertSeparatorRight();
        final View submissionView = CLHelper.inflate(activity, R.layout.screen_ticket_view_block_ticket_option_submission, optionsRight);
        final TextView submissionTextView   = submissionView.findViewById(R.id.submission_name);
        final TextView submissionDescription = submissionView.findViewById(R.id.submission_description);
        final ImageView provider             = submissionView.findViewById(R.id.provider_logo);
        if (submissionStatus != null) {
            submissionTextView.setText(R.string.online);
            provider.setImageResource(R.drawable.lotto24_logo);
            provider.setVisibility(View.VISIBLE);
            submissionDescription.setVisibility(View.GONE);
        } else {
            provider.setVisibility(View.GONE);
            submissionTextView.setText(R.string.kiosk);
            submissionDescription.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Outside the SMALL layout, adds one separator to the column with fewer children to even the
     * two columns out. An empty column gets none, because insertSeparatorLeft and
     * insertSeparatorRight skip empty columns.
     */
    private void insertMissingSeparator()
    {
        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL)
            return;

        if (optionsLeft.getChildCount() < optionsRight.getChildCount())
            insertSeparatorLeft();
        else if (optionsLeft.getChildCount() > optionsRight.getChildCount())
            insertSeparatorRight();
    }


    /**
     * Entry point for new results. The option columns are rebuilt before highlighting, because
     * updateSuperNumber and updateRaffles read the views and the raffleNumbers map that the
     * rebuild fills.
     */
    public void update(final int resultIndex, final List<Participation> participationList, final boolean highlightMissedHits, final CleverLottoTabTicketsData data, boolean sortedByWinnings)
    {
        this.data              = data;
        this.participationList = participationList;
        this.resultIndex       = resultIndex;
        this.sortedByWinnings  = sortedByWinnings;

        ticketBundle = data.ticketBundle();
        // Goes through the name watcher, which updates the hint and font.
        ticketName.setText(ticketBundle.name());

        updateOptions();
        updatedPanels(participationList, highlightMissedHits);
        updateSuperNumber(participationList);
        updateRaffles(participationList);
    }


    /**
     * Turns the super number green when the first super number of the lotto drawing equals the
     * shown text. Any lookup failure, such as a drawing without a second number list, is logged,
     * and the regular colour is kept.
     */
    private void updateSuperNumber(final List<Participation> participationList)
    {
        if (superNumber == null)
            return;

        int resId = R.color.text_regular;
        try {
            final Participation participation = L.getFirstParticipationForLottery(participationList, LottoKit.lotteries().lotto());
            if (participation != null) {
                final Drawing drawing = participation.drawing();
                if (drawing.hasNumbers()) {
                    if (drawing.numbers().get(1).get(0).equals(superNumber.getText())) {
                        resId = R.color.green_win;
                    }
                }
            }
        } catch (final Exception e) {
            FKLog.d("Can not check super number!", e);
        }

        superNumber.setTextColor(CLHelper.getColor(resId));
    }


    /**
     * Old spans are removed before each check, so a highlight from an earlier result does not
     * remain when there is no participation now. GS drawings use suffix matching; other raffles
     * count trailing digits.
     */
    private void updateRaffles(final List<Participation> participationList)
    {
        for (final String lotteryId : raffleNumbers.keySet()) {
            final TextView view = raffleNumbers.get(lotteryId);
            final Participation participation = L.getFirstParticipationForLottery(participationList, lotteryId);

            CLHelper.removeSpans(view);
            if (participation == null)
                continue;
            if (L.isGS(participation.drawing().lottery())) {
                updateRaffleTextColorGS(view, participation);
            } else {
                updateRaffleTextColor(view, participation);
            }
        }
    }


    /**
     * Looks through every winning number of every list and keeps the last one that the shown
     * number ends with. Example: shown 1234567 with winning numbers 7 then 567 keeps 567 and
     * colours the last three digits.
     */
    private void updateRaffleTextColorGS(final TextView numberView, final Participation participation)
    {
        if (!participation.drawing().hasNumbers())
            return;

        String wonPostfix = null;
        final Drawing drawing = participation.drawing();
        final String displayedNumber = numberView.getText().toString();
        try {
            for (final ArrayList<String> gameNumbers : drawing.numbers()) {
                for (final String winningNumber : gameNumbers) {
                    if (displayedNumber.endsWith(winningNumber)) {
                        wonPostfix = winningNumber;
                    }
                }
            }
        } catch (final Exception e) {
            FKLog.d("Can not check gs number!", e);
        }

        if (wonPostfix != null) {
            final Spannable colorizedSpannableNumber = new SpannableString(numberView.getText());
            // The flag value 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span covers the last
            // wonPostfix.length() characters.
            colorizedSpannableNumber.setSpan(new ForegroundColorSpan(CLHelper.getColor(R.color.green_win)), displayedNumber.length() - wonPostfix.length(), displayedNumber.length(), 33);
            numberView.setText(colorizedSpannableNumber, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * For each winning number, compares characters from its last index down, at the same indexes
     * in the ticket number, and keeps the longest run. Example: winning 4567 against ticket 1267
     * matches index 3 and then 2, fails at 1, and colours 2 trailing digits.
     */
    private void updateRaffleTextColor(final TextView view, final Participation participation)
    {
        if (!participation.drawing().hasNumbers())
            return;

        int bestSameDigitCount = 0;
        final Drawing drawing = participation.drawing();
        final String ticketNumberToCheck = view.getText().toString();
        try {
            // count matching digits from the end of each winning number
            for (final ArrayList<String> gameNumbers : drawing.numbers()) {
                for (final String winningNumber : gameNumbers) {
                    for (int i = winningNumber.length() - 1; i >= 0; i--) {
                        // A ticket number shorter than a winning number throws when indexed here.
                        // The exception is caught below, and the best count found so far is still
                        // applied.
                        if (winningNumber.charAt(i) == ticketNumberToCheck.charAt(i)) {
                            bestSameDigitCount = Math.max(bestSameDigitCount, winningNumber.length() - i);
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            FKLog.d("Can not check raffle number!", e);
        }

        if (bestSameDigitCount > 0) {
            final Spannable colorizedSpannableNumber = new SpannableString(view.getText());
            // The span is measured from the end of the ticket number, so the coloured run is
            // always its last bestSameDigitCount characters.
            colorizedSpannableNumber.setSpan(new ForegroundColorSpan(CLHelper.getColor(R.color.green_win)), ticketNumberToCheck.length() - bestSameDigitCount, ticketNumberToCheck.length(), 33);
            view.setText(colorizedSpannableNumber, TextView.BufferType.SPANNABLE);
        }
    }


    /**
     * Gives callers the grid whose children are the panel views used as shared-transition sources.
     */
    public ViewGroup getPanelsContainer()
    {
        return panelsContainer;
    }
}
