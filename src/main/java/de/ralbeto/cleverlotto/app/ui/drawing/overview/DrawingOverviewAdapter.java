/*
 * Feeds the drawings tab list. updateDrawings swaps in a new list of tab entries and triggers a
 * full rebind. Each position is bound to a DrawingOverviewCard with its drawing, participation
 * flag and additional drawings. All list access goes through one lock, so a swap cannot land in
 * the middle of a size check or a bind.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.lottokitng.generated.CleverLottoTabDrawingsData;
import de.ralbeto.lottokitng.generated.Drawing;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

class DrawingOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final CLActivity context;
  /**
   * Starts empty so getItemCount returns 0 before the first update; updateDrawings keeps the
   * caller's list reference.
   */
  private ArrayList<CleverLottoTabDrawingsData> data = new ArrayList<>();
  private final Object drawingsLock = new Object();

  DrawingOverviewAdapter(CLActivity context) {
    this.context = context;
  }

  void updateDrawings(ArrayList<CleverLottoTabDrawingsData> data) {
    synchronized (drawingsLock) {
      this.data = data;
    }
    // Called outside the lock; the rebind it causes takes the lock again in getItemCount and
    // onBindViewHolder.
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v;
    // Only view type 1 exists and default falls through to it, so every holder is a
    // DrawingOverviewCard, which the cast in onBindViewHolder relies on.
    switch (viewType) {
      default:
      case 1:
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_drawing_overview, parent, false);
        return new DrawingOverviewCard(context, v);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
    synchronized (drawingsLock) {
      // Skips a position beyond the current list, e.g. after a shorter list was swapped in; such a
      // holder keeps its previous content.
      if (data.size() <= pos) return;
      CleverLottoTabDrawingsData dawingOverviewData = data.get(pos);
      Drawing drawing = dawingOverviewData.drawing();
      ArrayList<Drawing> additionalDrawings = dawingOverviewData.additionalDrawings();
      boolean participated = dawingOverviewData.hasParticipated();
      ((DrawingOverviewCard) holder).init(drawing, participated, additionalDrawings);
    }
  }

  @Override
  public int getItemCount() {
    synchronized (drawingsLock) {
      return data.size();
    }
  }

  @Override
  public int getItemViewType(int position) {
    return 1;
  }
}
