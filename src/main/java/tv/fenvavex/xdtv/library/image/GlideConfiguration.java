package tv.fenvavex.xdtv.library.image;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
	@Override
	public void a(Context context, h_2 builder) {
		// Prefers ARGB_8888 decoding for full colour depth with alpha.
		builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
	}

	@Override
	public void a(Context context, g_2 glide) {
	}
}
