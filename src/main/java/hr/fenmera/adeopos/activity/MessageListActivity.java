/*
 * Shows the messages not marked deleted in a RecyclerView and opens a tapped one in
 * MessageDetailsActivity through an activity-result launcher. The list is read again when that
 * screen returns shouldRefresh as true, or when a message sync finishes.
 */
package hr.fenmera.adeopos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.MessagesSyncFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.MessagesAdapter;
import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.repository.filter.MessageFilter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Messages the back office sent to this POS (opened from the message bell of the main menu); a message opens in
 * {@link MessageDetailsActivity}, which marks it as read.
 */
public class MessageListActivity extends BaseActivity {

    private MessagesAdapter messagesAdapter;
    private ActivityResultLauncher<Intent> messageDetailsLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the restartApplication check, because the Activity Result API needs
        // launchers registered before the activity starts; only a result carrying shouldRefresh as
        // true reloads the list.
        messageDetailsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getData() != null && result.getData().getBooleanExtra("shouldRefresh", false)) {
                refreshMessages();
            }
        });
        if (restartApplication) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.message_list_activity_layout, null);
        addToContentFrame(contentView);
        setTitle(getString(R.string.messages_title));

        RecyclerView recyclerView = contentView.findViewById(R.id.message_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tap and a long tap both open the message; the long-tap handler returns true to consume
        // the event.
        messagesAdapter = new MessagesAdapter(this,
                (message, view, checkBox) -> openMessage(message),
                (message, view, checkBox) -> {
                    openMessage(message);
                    return true;
                },
                getMessageManager().find(new MessageFilter().setIsDeleted(false)));
        recyclerView.setAdapter(messagesAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(MessagesSyncFinishedEvent event) {
        // The base class handles the event first, and then the list is reloaded.
        super.onEvent(event);
        refreshMessages();
    }

    private void openMessage(Message message) {
        Intent intent = new Intent(this, MessageDetailsActivity.class);
        intent.putExtra("id", (long) message.getId());
        // Started through the launcher so that the details screen's result reaches the callback
        // registered in onCreate.
        messageDetailsLauncher.launch(intent);
    }

    private void refreshMessages() {
        // Uses the same filter as the first load, so deleted messages stay hidden.
        messagesAdapter.setMessages(getMessageManager().find(new MessageFilter().setIsDeleted(false)));
    }
}
