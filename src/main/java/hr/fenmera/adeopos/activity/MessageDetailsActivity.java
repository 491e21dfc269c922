/*
 * Shows one stored message selected by the "id" extra, marks it as read the first time it is
 * opened, and reports back through the activity result whether its read state changed.
 */
package hr.fenmera.adeopos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

public class MessageDetailsActivity extends BaseActivity {

    TextView mMessageTitle;
    TextView mMessage;
    TextView mDateTime;

    /**
     * True only when this screen has just marked an unread message as read.
     */
    boolean shouldRefresh;

    Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restartApplication) {
            return;
        }
        setContentView(R.layout.message_details_layout);
        mMessageTitle = (TextView) findViewById(R.id.text_view_message_title);
        mMessage = (TextView) findViewById(R.id.text_view_message);
        mDateTime = (TextView) findViewById(R.id.text_view_message_date_time);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            long messageId = bundle.getLong("id");
            message = getMessageManager().find(messageId);
            mMessageTitle.setText(message.getTitle());
            mMessage.setText(message.getMessage());
            mDateTime.setText(DateTimeUtil.getLocalizedDateTime(message.getDateTime()));
        }

        // Saving only unread messages avoids a write each time an already-read message is viewed.
        if (message != null && !message.getIsRead()) {
            message.setIsRead(true);
            getMessageManager().saveOrUpdate(message);
            shouldRefresh = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK; the shouldRefresh extra tells the caller whether to
        // reload its data.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("shouldRefresh", shouldRefresh);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
