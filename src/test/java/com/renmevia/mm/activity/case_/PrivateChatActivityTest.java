/*
 * Drives PrivateChatActivity for user 1 talking to user 2. The @Before step signs in, opens the
 * chat with the fid and nickname extras and waits for the three stored messages. The tests read
 * the title and row types, open a picture in the viewer and open the partner's page. They also
 * send a text and a picture, each time waiting for a fourth row.
 */
package com.renmevia.mm.activity.case_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevia.mm.R;
import com.renmevia.mm.ServerRule;
import com.renmevia.mm.activity.ShowImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private PrivateChatActivity chat;
    private RecyclerView list;

    /** Opens the conversation of user 1 with user 2, as the chat icon of user 2's page does. */
    @Before
    public void open() throws Exception {
        ServerRule.signIn("1");
        chat = Robolectric.buildActivity(PrivateChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PrivateChatActivity.class).putExtra("fid", "2").putExtra("nickname", "小陈")).setup().get();
        list = chat.findViewById(R.id.lrecycleview);
        // The adapter may still be null here, so the wait checks it before counting rows.
        ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    /** The URL the picture viewer gets when the picture of the row is tapped. */
    private String openPicture(int row) throws Exception {
        ServerRule.holder(list, row).itemView.findViewById(R.id.iv_chat_pic).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        // The viewer receives the picture's URL in the json extra; holder first makes sure the row
        // is laid out.
        return show.getStringExtra("json");
    }

    @Test
    public void showsTheConversation_opensAPictureAndTheProfile() throws Exception {
        assertEquals("与小陈的私信", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        // Row 2 is expected to be of view type 4 and to carry a picture.
        assertEquals(4, list.getAdapter().getItemViewType(2));
        assertEquals("http://res.app.example/images/chat1.png", openPicture(2));

        // tv_chat_send here opens the partner's page, passing the fid the chat was opened with.
        chat.findViewById(R.id.tv_chat_send).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(CaseActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("fid"));
    }

    @Test
    public void sendsAText_andRefreshesItsRow() throws Exception {
        final List<Integer> changed = new ArrayList<>();
        // notifyItemChanged reaches the three-argument onItemRangeChanged with a null payload, so
        // overriding it catches plain item changes too.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed.add(positionStart);
            }
        });
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText(" 你好 ");
        // The keyboard's send action sends the text; the spaces around it are expected to be
        // trimmed in the row.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("", input.getText().toString());
        // The first change reported is for position 3, the row just added, which the chat
        // refreshes after adding it.
        assertEquals(3, (int) changed.get(0));
        TextView row = ServerRule.holder(list, 3).itemView.findViewById(R.id.tv_chat_content);
        assertEquals("你好", row.getText().toString());
    }

    @Test
    public void sendsAPicture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        // A blank 64 by 48 PNG in the app's cache dir gives the picker result a real file to point
        // at.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        chat.findViewById(R.id.iv_pic).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(2, list.getAdapter().getItemViewType(3));
        // The new row has view type 2 and shows the uploaded copy, so its URL points at the
        // server's upload folder rather than at the local file.
        assertTrue(openPicture(3).startsWith("http://res.app.example/upload/"));
    }
}
