/*
 * Shows Message rows in a RecyclerView, with unread messages in bold, slightly larger text, and a
 * multi-selection mode that uses a checkbox icon on each row. The hosting screen supplies the
 * click and long-click callbacks. It changes selection state through setIsMultiSelectionOn and
 * setAllItemsSelected, which store flags and call notifyDataSetChanged. onBindViewHolder reads
 * those flags on every rebind to set checkbox visibility, icon and row background. A null message
 * list is tolerated: the count is zero and binding does nothing.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {

    /**
     * Holds the four views of one row, looked up once when the row is inflated.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView mMessageTitle;
        TextView mMessage;
        TextView mDateTime;
        IconicsImageView mMessageCheckbox;

        private MessageViewHolder(View itemView) {
            super(itemView);
            mMessageTitle = itemView.findViewById(R.id.text_view_message_title);
            mMessage = itemView.findViewById(R.id.text_view_message);
            mDateTime = itemView.findViewById(R.id.text_view_message_date_time);
            mMessageCheckbox = itemView.findViewById(R.id.checkbox_select_message);
        }

        /**
         * Listeners are re-attached on every bind so they capture the message now at this
         * position. The checkbox view is handed to the callbacks so the caller can change its
         * icon. The long-click handler always returns true, consuming the event whatever the
         * callback returns.
         */
        public void bind(final Message message, final OnItemClickListener listener, final OnItemLongClickListener longListener) {
            itemView.setOnClickListener(v -> listener.onItemClick(message, v, mMessageCheckbox));
            itemView.setOnLongClickListener(v -> {
                longListener.onLongClick(message, v, mMessageCheckbox);
                return true;
            });
        }
    }

    private final LayoutInflater mInflater;
    private List<Message> mMessages;
    private Context mContext;
    private final OnItemClickListener itemClickListener;
    private final OnItemLongClickListener itemLongClickListener;
    /**
     * Selection flags are written only by the two setters below and read in onBindViewHolder. They
     * stay set until the caller changes them.
     */
    private boolean isMultiSelectionOn;
    private boolean multiSelectionChangedFromOutside;
    private boolean selectAllButtonClicked;
    private boolean selectAll;

    public MessagesAdapter(Context context, OnItemClickListener listener,
                           OnItemLongClickListener longListener, List<Message> messages) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.itemClickListener = listener;
        this.itemLongClickListener = longListener;
        mMessages = messages;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_message_item, parent, false);
        return new MessagesAdapter.MessageViewHolder(view);
    }

    /**
     * Unread rows get bold text and one sp more than read rows: title 19 instead of 18, message
     * and date 15 instead of 14.
     */
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        if (mMessages != null) {
            holder.bind(mMessages.get(position), itemClickListener, itemLongClickListener);
            holder.mMessageTitle.setText(mMessages.get(position).getTitle());
            holder.mMessageTitle.setTypeface(holder.mMessageTitle.getTypeface(),
                    mMessages.get(position).getIsRead() ? Typeface.NORMAL : Typeface.BOLD);
            holder.mMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    mMessages.get(position).getIsRead() ? 18 : 19);
            holder.mMessage.setText(mMessages.get(position).getMessage());
            holder.mMessage.setTypeface(holder.mMessage.getTypeface(),
                    mMessages.get(position).getIsRead() ? Typeface.NORMAL : Typeface.BOLD);
            holder.mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    mMessages.get(position).getIsRead() ? 14 : 15);
            holder.mDateTime.setText(DateTimeUtil.getLocalizedDateTime(mMessages.get(position).getDateTime()));
            holder.mDateTime.setTypeface(holder.mDateTime.getTypeface(),
                    mMessages.get(position).getIsRead() ? Typeface.NORMAL : Typeface.BOLD);
            holder.mDateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    mMessages.get(position).getIsRead() ? 14 : 15);
            // With the mode on and switched by the caller, the row is tinted with button_disabled
            // and the checkbox is shown. With the mode off, the checkbox is hidden, its icon is
            // cleared and the background is reset, so single selections do not survive leaving the
            // mode.
            if (isMultiSelectionOn) {
                if (multiSelectionChangedFromOutside) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.button_disabled));
                }
                holder.mMessageCheckbox.setVisibility(View.VISIBLE);
            } else {
                if (multiSelectionChangedFromOutside) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_bar_default));
                }
                holder.mMessageCheckbox.setVisibility(View.GONE);
                holder.mMessageCheckbox.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_bar_default));
            }
            // Applied last so that select-all or deselect-all overrides the per-row state set
            // above. selectAllButtonClicked is not reset here, so every later rebind forces the
            // same state until setAllItemsSelected is called with clicked false.
            if (selectAllButtonClicked) {
                if (selectAll) {
                    holder.mMessageCheckbox.setIcon(GoogleMaterial.Icon.gmd_check_box);
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.button_disabled));
                } else {
                    holder.mMessageCheckbox.setIcon(GoogleMaterial.Icon.gmd_check_box_outline_blank);
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_bar_default));
                }
            }
        }
    }

    /**
     * fromOutside decides whether switching the mode on also tints every row. notifyDataSetChanged
     * rebinds every visible row with the new flags.
     */
    public void setIsMultiSelectionOn(boolean newValue, boolean fromOutside) {
        multiSelectionChangedFromOutside = fromOutside;
        isMultiSelectionOn = newValue;
        notifyDataSetChanged();
    }

    public void setAllItemsSelected(boolean clicked, boolean selected) {
        selectAllButtonClicked = clicked;
        selectAll = selected;
        notifyDataSetChanged();
    }

    /**
     * Stores the given list reference itself, so later changes to that list show up on the next
     * rebind.
     */
    public void setMessages(List<Message> messages) {
        mMessages = messages;
        notifyDataSetChanged();
    }

    public List<Message> getMessages() {
        return mMessages;
    }

    @Override
    public int getItemCount() {
        if (mMessages != null) {
            return mMessages.size();
        } else return 0;
    }

    /**
     * Row ids equal the position, as do the view types below.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView therefore reuses a
     * holder only for the same position and creates a new one for every other position it shows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Receives the tapped message, the row view and that row's checkbox view.
     */
    public interface OnItemClickListener {
        void onItemClick(Message item, View view, View checkBox);
    }

    /**
     * The returned value is ignored by the row's long-click handler, which always consumes the
     * event.
     */
    public interface OnItemLongClickListener {
        boolean onLongClick(Message item, View view, View checkbox);
    }
}
