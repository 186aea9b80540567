/*
 * Feeds a list of typed row items into a RecyclerView, with one view holder class for each item
 * type. Each item reports a type enum, and getItemViewType turns it into an int via the enum
 * ordinal. onCreateViewHolder maps that int back to the enum and builds the matching holder.
 * onBindViewHolder then hands the item at that position to the holder's typed init method. The
 * adapter holds only the list reference it was given. Callers must call update with a new list, or
 * an equal list change followed by notify, for changes to show.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderButton;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderDefault;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderEditText;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderErrorMessage;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderHeadline;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderImage;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderOptionText;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderPicker;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderProfilePicture;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderSpacer;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderSwitch;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder.BasicViewHolderToggle;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItem;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemButton;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemEditText;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemErrorMessage;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemImage;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemPicker;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemProfilePicture;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSwitch;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemToggle;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemWithOptionText;

import java.util.List;

public class BasicRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to that list are
     * visible here without a notify call.
     */
    private List<BasicRecyclerViewItem> data;

    public BasicRecyclerViewAdapter(Context context, List<BasicRecyclerViewItem> data) {
        this.context = context;
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list reference and redraws every row, since notifyDataSetChanged gives
     * RecyclerView no finer change information.
     */
    public void update(List<BasicRecyclerViewItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType, so values()[viewType] recovers the
        // same enum constant. Both methods read the same enum, so they stay in step however its
        // constants are ordered.
        switch (BasicRecyclerViewItem.BasicRecyclerViewType.values()[viewType]) {
            case SPACER:
                return new BasicViewHolderSpacer(context, parent);
            case DEFAULT:
                return new BasicViewHolderDefault(context, parent);
            case IMAGE:
                return new BasicViewHolderImage(context, parent);
            case SWITCH:
                return new BasicViewHolderSwitch(context, parent);
            case PICKER:
                return new BasicViewHolderPicker(context, parent);
            case HEADLINE:
                return new BasicViewHolderHeadline(context, parent);
            case TOGGLE:
                return new BasicViewHolderToggle(context, parent);
            case OPTION_TEXT:
                return new BasicViewHolderOptionText(context, parent);
            case BUTTON:
                return new BasicViewHolderButton(context, parent);
            case EDIT_TEXT:
                return new BasicViewHolderEditText(context, parent);
            case ERROR_MESSAGE:
                return new BasicViewHolderErrorMessage(context, parent);
            case PROFILE_PICTURE:
                return new BasicViewHolderProfilePicture(context, parent);
            // Reached only for an enum constant not listed above. An ordinal outside the enum's
            // range would fail earlier, at the array index.
            default:
                throw new IllegalArgumentException("Can not create view! Unknown setting type '" + viewType + "'.");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below relies on the item at this position having the type that matches the
        // holder created for its view type. A mismatch throws ClassCastException.
        final BasicRecyclerViewItem item = data.get(position);

        // Every holder class here extends BasicViewHolderBase directly and none extends another,
        // so at most one branch matches and the order of the checks does not matter.
        if (holder instanceof BasicViewHolderDefault) {
            ((BasicViewHolderDefault) holder).init((BasicRecyclerViewItemDefault) item);

        } else if (holder instanceof BasicViewHolderImage) {
            ((BasicViewHolderImage) holder).init((BasicRecyclerViewItemImage) item);

        } else if (holder instanceof BasicViewHolderSpacer) {
            ((BasicViewHolderSpacer) holder).init((BasicRecyclerViewItemSpacer) item);

        } else if (holder instanceof BasicViewHolderSwitch) {
            ((BasicViewHolderSwitch) holder).init((BasicRecyclerViewItemSwitch) item);

        } else if (holder instanceof BasicViewHolderPicker) {
            ((BasicViewHolderPicker) holder).init((BasicRecyclerViewItemPicker) item);

        } else if (holder instanceof BasicViewHolderToggle) {
            ((BasicViewHolderToggle) holder).init((BasicRecyclerViewItemToggle) item);

        } else if (holder instanceof BasicViewHolderOptionText) {
            ((BasicViewHolderOptionText) holder).init((BasicRecyclerViewItemWithOptionText) item);

        } else if (holder instanceof BasicViewHolderHeadline) {
            ((BasicViewHolderHeadline) holder).init((BasicRecyclerViewItemHeadline) item);

        } else if (holder instanceof BasicViewHolderButton) {
            ((BasicViewHolderButton) holder).init((BasicRecyclerViewItemButton) item);

        } else if (holder instanceof BasicViewHolderEditText) {
            ((BasicViewHolderEditText) holder).init((BasicRecyclerViewItemEditText) item);

        } else if (holder instanceof BasicViewHolderErrorMessage) {
            ((BasicViewHolderErrorMessage) holder).init((BasicRecyclerViewItemErrorMessage) item);

        } else if (holder instanceof BasicViewHolderProfilePicture) {
            ((BasicViewHolderProfilePicture) holder).init((BasicRecyclerViewItemProfilePicture) item);
        }
        // requestLayout to display changes in layout hierarchy
        holder.itemView.getRootView().requestLayout();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is used as the view type, so rows with different item types never share
        // recycled holders. This holds even where several holder classes inflate the same layout.
        return data.get(position).getBasicRecyclerViewType().ordinal();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the item from the current list without any bounds handling, so positions must be in
     * 0..getItemCount()-1.
     */
    public BasicRecyclerViewItem getItem(int position) {
        return data.get(position);
    }
}
