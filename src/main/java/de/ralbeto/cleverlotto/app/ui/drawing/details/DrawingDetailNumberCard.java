/*
 * Fills the numbers area of the drawing-detail screen for one date. It queries the main drawing,
 * one drawing per additional lottery, and the matching participation bundles, then rebuilds the
 * main numbers, the raffle rows and a participation summary. init must be called before update
 * because it binds the views from the activity. When the main drawing has no numbers, a
 * no-connection message replaces the content. The participation row shows the ticket or ticket
 * count and the winnings, and a tap opens either the single ticket or a chooser.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.details;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.list.chooser.TicketParticipationChooserActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.ParticipationBundle;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class DrawingDetailNumberCard {

    private CLActivity activity;
    private Lottery lottery;
    /**
     * The same list object the activity passes in; no copy is made.
     */
    private ArrayList<Lottery> additionalLotteries;

    private TextView noConnection;
    private LinearLayout numbersContainer;
    private LinearLayout additionalDrawingsContainer;
    private ViewGroup participationsContainer;

    public void init(CLActivity activity, Lottery lottery, ArrayList<Lottery> additionalLotteries) {
        this.activity = activity;
        this.lottery = lottery;
        this.additionalLotteries = additionalLotteries;

        initViewRef();
    }

    private void initViewRef() {
        numbersContainer = (LinearLayout) activity.findViewById(R.id.card_drawing_detail_numbers_container);
        additionalDrawingsContainer = (LinearLayout) activity.findViewById(R.id.card_drawing_detail_additional_drawings_container);
        noConnection = (TextView) activity.findViewById(R.id.card_drawing_detail_no_connection);
        participationsContainer = (ViewGroup) activity.findViewById(R.id.card_drawing_detail_participations);
    }

    public void update(Date date) {
        Drawing mainDrawing = LottoKit.core().queryDrawing(lottery, date);
        ArrayList<Drawing> specials = new ArrayList<Drawing>();
        for (Lottery additionalLottery : additionalLotteries) {
            // specials keeps the order of additionalLotteries, with exactly one entry per lottery.
            specials.add(LottoKit.core().queryDrawing(additionalLottery, date));
        }
        List<ParticipationBundle> participationBundles = LottoKit.core().queryParticipationBundles(mainDrawing, specials);
        update(mainDrawing, specials, participationBundles);
    }

    private void update(Drawing mainDrawing, ArrayList<Drawing> additionalDrawings, List<ParticipationBundle> participationBundles) {
        // Without main numbers the participation rows are cleared, but the numbers and raffle
        // containers keep their old views and are only hidden.
        if (!mainDrawing.hasNumbers()) {
            noConnection.setVisibility(View.VISIBLE);
            numbersContainer.setVisibility(View.GONE);
            additionalDrawingsContainer.setVisibility(View.GONE);
            participationsContainer.removeAllViews();
        } else {
            noConnection.setVisibility(View.GONE);
            numbersContainer.setVisibility(View.VISIBLE);
            additionalDrawingsContainer.setVisibility(View.VISIBLE);

            // Every update removes the old views before refilling, so repeated updates do not
            // stack duplicate rows.
            numbersContainer.removeAllViews();
            CLHelper.fillDrawingNumbersContainer(activity, mainDrawing, numbersContainer,
                    DrawingNumbersFactory.Style.DRAWING_TAB, true);

            additionalDrawingsContainer.removeAllViews();
            for (Drawing additionalDrawing : additionalDrawings) {
                // Only raffle lotteries that already have numbers get a row; all other additional
                // drawings are skipped.
                if (L.isRaffle(additionalDrawing.lottery()) && additionalDrawing.hasNumbers()) {
                    addAdditionalDrawing(activity, additionalDrawing);
                }
            }

            participationsContainer.removeAllViews();
            // Uses the date reported by the drawing itself, not the requested date, for the ticket
            // links.
            addParticipation(participationBundles, mainDrawing.date());
        }
    }

    private void addParticipation(List<ParticipationBundle> participations, final Date drawingDate) {
        // With no bundles nothing is added, so the participations container stays empty after the
        // clear in update.
        if (participations.isEmpty()) return;

        View view = CLHelper.inflate(activity, R.layout.card_drawing_details_participation, participationsContainer);

        TextView ticket = (TextView) view.findViewById(R.id.card_drawing_detail_ticket_name);
        TextView winnings = (TextView) view.findViewById(R.id.card_drawing_detail_winnings);
        TextView winningsExtras = (TextView) view.findViewById(R.id.card_drawing_detail_winnings_extras);

        String ticketName = getTicketName(participations);

        winningsExtras.setVisibility(View.GONE);

        // A single bundle shows "participated" plus its ticket name in parentheses when one
        // exists; several bundles show a count, for example 3.
        if (participations.size() == 1) {
            ticket.setText(activity.getString(R.string.participated) +
                    (ticketName == null ? "" : " (" + ticketName + ")"));
        } else {
            ticket.setText(activity.getString(R.string.participated_multiple_tickets, participations.size()));
        }
        ticket.setTextColor(L.lotteryColor(lottery));

        // Flattens the participations of every bundle into one list, so the winnings text covers
        // all tickets together.
        List<Participation> realParticipations = new ArrayList<Participation>();
        for (ParticipationBundle participation : participations) {
            realParticipations.addAll(participation.participations());
        }

        if (!realParticipations.isEmpty()) {
            final L.WinningsTexts texts = L.winningsText(realParticipations);

            // An amount, when present, is shown in formatted form; otherwise the main text is
            // shown, with an extra line only if extra1 is set.
            if (texts.amount != null) {
                CLHelper.formatAmount(texts.amount, winnings);
            } else {
                winnings.setText(texts.main);
                if (texts.extra1 != null) {
                    winningsExtras.setVisibility(View.VISIBLE);
                    winningsExtras.setText(L.buildWinningsExtra(texts));
                }
            }

            final List<ParticipationBundle> finalParticipations = participations;
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // With one bundle the tap opens that ticket at the drawing date; with several
                    // it opens a chooser filtered by lottery and date.
                    if (finalParticipations.size() == 1) {
                        Intent intent = new Intent(activity, TicketViewActivity.class);
                        intent.putExtra("ticket_id", finalParticipations.get(0).ticketBundle().id());
                        intent.putExtra("participation_date", drawingDate.getTime());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, TicketParticipationChooserActivity.class);
                        intent.putExtra("lottery_id", lottery.id());
                        intent.putExtra("participation_date", drawingDate.getTime());
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            FKLog.e("no participations in drawing");
        }
    }

    /**
     * Returns the name shared by all bundles, or null. For example, names "A", "A" give "A", while
     * "A", "B" set the name to "" and stop the loop, and that empty string is then turned into
     * null.
     */
    private String getTicketName(List<ParticipationBundle> bundles) {
        if( bundles.isEmpty()) return null;

        String name = null;

        for (ParticipationBundle bundle : bundles) {
            if (name == null) {
                name = bundle.ticketBundle().name();
            } else if (!name.equals(bundle.ticketBundle().name())) {
                name = "";
                break;
            }
        }

        if (name != null && name.isEmpty()) name = null;

        return name;
    }

    private void addAdditionalDrawing(CLActivity activity, Drawing drawing) {
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly with addView.
        View view = activity.getLayoutInflater().inflate(R.layout.card_drawing_detail_additional_drawing, additionalDrawingsContainer, false);
        TextView label = (TextView) view.findViewById(R.id.card_drawing_detail_additional_drawings_label);
        TextView number = (TextView) view.findViewById(R.id.card_drawing_detail_additional_drawings_number);
        // A raffle row shows only the first number of the drawing.
        CLHelper.fillAdditionalDrawing(activity, drawing.lottery(), drawing.numbers().get(0), label, number);
        additionalDrawingsContainer.addView(view);
    }
}
