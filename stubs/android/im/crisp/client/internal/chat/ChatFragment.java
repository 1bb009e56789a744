// Stands in for the Crisp chat view: shows whom the chat is with and as whom.
package im.crisp.client.internal.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import im.crisp.client.Crisp;

public final class ChatFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        text.setPadding(48, 48, 48, 48);
        text.setText("客服会话\n网站：" + orNone(Crisp.getWebsiteId())
                + "\n昵称：" + orNone(Crisp.getUserNickname())
                + "\n邮箱：" + orNone(Crisp.getUserEmail()));
        return text;
    }

    private static String orNone(String s) {
        return TextUtils.isEmpty(s) ? "未设置" : s;
    }
}
