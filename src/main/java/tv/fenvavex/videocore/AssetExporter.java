/*
 * Exports a composition by rendering it into a writer's input surface and passing the writer video
 * and audio samples until both streams end or a cancel flag is set; it can also grab one frame
 * from an asset. Both entry points throw on a thread that has a Looper. exportAsset fills a zero
 * or negative output width or height from the composition's video size. It starts the writer
 * before the composition and then polls both streams. The composition is released and the writer
 * stopped in a finally block.
 */
package tv.fenvavex.videocore;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.videocore.edit.AssetWriter;

public class AssetExporter {
	/**
	 * Volatile so that a value set from another thread is seen by the export loop, which checks it
	 * once per pass. Nothing here resets it, so once set it also ends later exports until it is
	 * cleared.
	 */
	static public volatile boolean cancelExport = false;

	public static Bitmap extractFrame(final AssetExtractor asset, long time) throws Exception {
		checkNoLooper();

		// The extractor is released in the finally block even when getFrameAt throws.
		FrameExtractor extractor = new FrameExtractor(asset,1);
		Bitmap bitmap;
		try {
			bitmap = extractor.getFrameAt(time);
		} finally {
			extractor.release();
		}

		return bitmap;
	}

	/**
	 * Throws when the calling thread has a Looper attached.
	 */
	private static void checkNoLooper() throws RuntimeException {
		Looper loop = Looper.myLooper();

		if (loop != null) {
			throw new RuntimeException("There is a looper object associated with the current thread!");
		}
	}

	public static void exportAsset(final Composition composition, AssetWriter.WriterConfig config) throws Exception {
		checkNoLooper();

		if (config.width <= 0)
			config.width = composition.videoSize().width;

		if (config.height <= 0)
			config.height = composition.videoSize().height;

		final AssetWriter writer = new AssetWriter(config, true);
		Surface gs = writer.createInputSurface();

		writer.start();
		composition.start(gs, 1);
		Log.e("cxx-java","composition.start [99]");

		// A stream the writer is not ready for at this point counts as already finished, so the
		// loop never writes samples for it.
		boolean videoFinished = !writer.isReadyForVideo();
		boolean audioFinished = !writer.isReadyForAudio();

		try {
		while ((videoFinished == false || audioFinished == false)) {
			if (cancelExport) {
				break;
			}
			if (videoFinished == false && writer.isReadyForVideo()) {
				Log.d("export", "exportAsset read video sample start");
				long sampleTime = composition.getCurrentPosition();
				// A position of -1 marks the end of the video stream.
				if (sampleTime == -1) {
					videoFinished = true;
				} else {
					Log.d("cxx-java","exportAsset write video sample " + sampleTime);
					Log.d("export", "exportAsset write video sample " + sampleTime);
					writer.writeVideoSample();
				}
			}

			if (audioFinished == false && writer.isReadyForAudio()) {
				Log.d("export", "exportAsset read audio sample start");
				// Audio errors are only logged; audioFinished stays false, so the loop tries the
				// read again on its next pass.
				try {
					long sampleTime = composition.readAudioSample();
					if (sampleTime == -1) {
						audioFinished  = true;
					} else {
						writer.writeAudioSample(sampleTime, composition.getAudioBuffer());
					}
				} catch (Exception e) {
					Log.e("export", "exportAsset e: " + e);
				}
			}
		}

		} finally {
			// Runs after normal completion, cancellation and errors.
			composition.release();
			writer.stop();
		}
	}

}
