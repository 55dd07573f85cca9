package com.elnetro.hunt.activity.lietouquan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.lietouquan.data.TouchableSpanListener;
import com.elnetro.hunt.application.HuntApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本解析：表情文字（如[微笑]）换成表情图片，网址变成可点击的链接，然后显示到TextView上。
 */
public class TextAutoLink {

	private static final Pattern EMOJ_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** 以http(s)://或www.开头的网址（只含ASCII字符，中文处断开） */
	private static final Pattern URL_PATTERN = Pattern.compile("(?:https?://|www\\.)[\\w\\-.~:/?#@!$&*+,;=%]+");

	public static void parseString(final Context context, TextView textView, Spannable spannable) {
		// 表情
		int size = textView.getLineHeight();
		Matcher matcher = EMOJ_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String filename = HuntApplication.emojMap.get(matcher.group());
			if (filename != null) {
				int resId = context.getResources().getIdentifier(filename, "drawable",
						context.getPackageName());
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// 网址，点击用浏览器打开
		boolean hasLink = false;
		matcher = URL_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String url = matcher.group();
			if (url.startsWith("www.")) {
				url = "http://" + url;
			}
			final Uri uri = Uri.parse(url);
			TouchableSpan span = new TouchableSpan(context.getResources().getColor(R.color.main_blue),
					context.getResources().getColor(R.color.wk_bg_color_1), context.getResources()
							.getColor(android.R.color.transparent));
			span.setClickListener(new TouchableSpanListener() {
				@Override
				public void onClick() {
					context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			});
			spannable.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hasLink = true;
		}

		textView.setText(spannable);
		if (hasLink) {
			textView.setMovementMethod(new LinkTouchMovementMethod());
		}
	}

}
