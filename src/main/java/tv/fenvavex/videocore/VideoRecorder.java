/*
 * Runs a live preview and recording pipeline. A render thread waits for frames on a
 * SurfaceTexture-backed input texture, draws each frame through a filter to the preview surface
 * and, while recording, also draws it to an encoder's input surface. A second thread reads
 * microphone PCM and writes it to the same writer. The flags, the filter and the writer calls
 * shared between the caller, render and audio threads are guarded by lock, and lock.notifyAll
 * wakes stopRecord once the writer is gone. Recording only starts or stops on the next rendered
 * frame, so startPreview must be running for startRecord and stopRecord to take effect.
 */
package tv.fenvavex.videocore;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;


import tv.fenvavex.videocore.edit.AssetWriter;
import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.edit.EglContext;
import tv.fenvavex.videocore.edit.FrameTransform;
import tv.fenvavex.videocore.edit.Texture;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.log.VideoLog;
import tv.fenvavex.videocore.model.FloatRect;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.model.Size;

public class VideoRecorder {
	/**
	 * Receives the surface texture of the input.
	 */
	public interface TextureListener {
		void onFrameAvailable(SurfaceTexture texture);
	}

	/**
	 * Receive a frame, include output and preview.
	 */
	public interface FrameListener {
		void onContextCreated(EGLContext context);
		void onFrame(Texture output, Texture preview);
	}

	/**
	 * Receive a output frame.
	 */
	public interface ReadListener {
		void accept(ByteBuffer output);
	}

	//================Output==============
	private AssetWriter assetWriter;
	/**
	 * EGL context on the encoder's input surface, sharing the preview context; it exists only
	 * while a writer is open.
	 */
	private EglContext outputRenderer;
	private GlFilter outputFilter;
	private FloatRect outputTransform;
	public boolean flipHorizontal = false;

	public float aspectRatio = 0.0f;
	public int orientation = 0;
	public float scale = 1.0f;
	public int rotation = 0;
	/**
	 * Zero or less means the output uses aspectRatio; prepareAssetWriter writes that value into
	 * this field.
	 */
	public float outputAspectRatio = 0.0f;
	public PointF2 originOffset = new PointF2();

	//================Input==============
	private GlFilter filter = new GlFilter();
	private Surface previewSurface;
	private TextureListener previewListener;
	private FloatRect previewTransform;

	//================Handler==============
	private Thread looperThread;
	/**
	 * Guards the flags, the filter and writer calls across threads, and is the monitor stopRecord
	 * waits on.
	 */
	private final Object lock = new Object();

	private boolean stopRequested = false;
	private boolean recording = false;
	/**
	 * When set together with readListener, the render loop reads the preview pixels once and then
	 * clears both.
	 */
	private boolean readPending = false;

	private int inputWidth;
	private int inputHeight;

	private int outputWidth;
	private int outputHeight;

	/**
	 * Viewport size for preview drawing, set by updatePreviewViewport.
	 */
	private int previewViewportWidth;
	private int previewViewportHeight;
	private ReadListener readListener;
	private EglContext previewRenderer; //用这个来渲染
	private FrameTransform videoTexture;//用这个来采样
	private GlFilter previewFilter;

	private Thread audioThread;
	private String outputPath;
	/**
	 * Created only when a frameListener is set; its texture is then drawn in place of the input
	 * texture.
	 */
	private FrameTransform previewTexture;
	private FrameListener frameListener;

	private Size outputSize;
	private Matrix outputMatrix;
	private Matrix transformMatrix = new Matrix();

	/**
	 * Microsecond clock value taken at the first recorded frame; while it is -1 the audio thread
	 * reads nothing.
	 */
	private long audioStartTime = -1;

	private long presentationTime = 0;

	private boolean audioStopRequested = false;

	private ArrayList<Object> pendingObjects = new ArrayList<>();

	/**
	 * The input frame size sets the input texture size and the preview viewport ratio.
	 */
	public VideoRecorder(int frameWidth, int frameHeight) {
		inputWidth = frameWidth;
		inputHeight = frameHeight;
	}

	/**
	 * Current filter.
	 */
	public GlFilter getFilter() {
		return filter;
	}

	/**
	 * In effect, it will immediately take effect.
	 */
	public void setFilter(GlFilter value) {
		// Null is replaced by a default filter. The render loop notices the change through equals
		// and draws with its own copy, never with this object.
		synchronized (lock) {
			if (value != null) {
				filter = value;
			} else {
				filter = new GlFilter();
			}
		}
	}

	/**
	 * A preview view with a specific size.
	 *
	 * @param surface in which to send the output.
	 */
	public void startPreview(Surface surface, final TextureListener listener) {
		VideoLog.d("VideoCore", "Recorder startPreView " + surface);

		// A running render thread is stopped and joined before the new one starts.
		if (looperThread != null) {
			stopPreview();
		}

		synchronized (lock) {
			stopRequested = false;
		}

		previewSurface = surface;
		previewListener = listener;
		previewFilter = filter == null ? new GlFilter() : filter.copyFilter();

		looperThread = new Thread(new Runnable() {
			@Override
			public void run() {
				renderLoop();
			}
		});
		looperThread.start();
	}

	/**
	 * Stop preview. It will be stop recording process if it's working.
	 */
	public void stopPreview() {
		VideoLog.d("VideoCore", "Recorder stopPreview ");

		// After the flag is set, quitIfWaiting wakes a render thread blocked in waitForFrame so it
		// reaches the stop check. join then waits until the writer and the GL objects are
		// released.
		if (looperThread != null) {
			synchronized (lock) {
				stopRequested = true;
			}

			if (videoTexture != null) {
				videoTexture.quitIfWaiting();
				VideoLog.d("VideoCore", "Recorder stopPreview quitIfWaiting");
			}
			try{
				looperThread.join();
			}catch (Exception e){
				VideoLog.e("VideoCore", "stopPreview - " + e.getMessage());
			}
			looperThread = null;
			VideoLog.d("VideoCore", "Recorder stopPreview end");
		}
	}

	/**
	 * Start recording to the given output path.
	 */
	public void startRecord(String uri) {
		// Only sets the flag and the path; the render loop opens the writer on its next frame and
		// reads outputPath at that point.
		synchronized (lock) {
			recording = true;
			outputPath = uri;
			VideoLog.d("VideoCore", "Recorder startRecord " + uri);
		}
	}

	/**
	 * Stop recording.
	 */
	public void stopRecord() {
		// Blocks until the render loop has released the writer and called notifyAll; wait gives up
		// the lock so the loop can take it. An interrupt ends the wait early.
		synchronized (lock) {
			recording = false;
			boolean assetChanged = assetWriter != null;
			try {
				// Wait until the render loop has released the writer.
				while (assetChanged) {
					lock.wait();
					assetChanged = assetWriter != null;
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			VideoLog.d("VideoCore", "Recorder stopRecord ");
		}
	}

	/**
	 * OpenGL render loop.
	 */
	public void renderLoop() {
		VideoLog.d("VideoCore", "Recorder startLooper ");

		synchronized (lock) {
			if (stopRequested) {
				return;
			}
		}

		Size videoSize = new Size(inputWidth, inputHeight);
		// The preview transform and matrix are computed once per startPreview, so later changes to
		// orientation, scale, aspectRatio or originOffset reach the preview only on the next
		// start.
		previewTransform = EditUtils.computeTransform(videoSize, orientation, scale, aspectRatio, originOffset, transformMatrix);

		Size finalSize = EditUtils.computeFinalSize(videoSize, orientation, aspectRatio);
		if (flipHorizontal) {
			Matrix mat = new Matrix();
			//水平翻转
			mat.setTranslate(finalSize.width, 0);
			mat.preScale(-1, 1);
			transformMatrix.postConcat(mat);
		}

		Matrix mat = new Matrix();
		// Flips y: a point at y moves to finalSize.height - y, so y 0 ends up at the far edge.
		mat.setTranslate(0f, finalSize.height);
		mat.preScale(1, -1);
		transformMatrix.postConcat(mat);


		// Created on this thread, so the GL calls that follow run against this context.
		previewRenderer = new EglContext(finalSize.width, finalSize.height, previewSurface); //用于view上显示
		videoTexture = new FrameTransform(inputWidth, inputHeight);

		if (previewListener != null) { //将这个预览放置对应到预览上
			previewListener.onFrameAvailable(videoTexture.getSurfaceTexture());
		}

		int[] viewport = new int[4];
		// The viewport of the freshly created context gives the surface size used for the preview
		// viewport.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

		updatePreviewViewport(viewport[2], viewport[3]);

		Texture frame = videoTexture.getTexture();

		// With a frameListener, a second texture is created in the preview context and drawn
		// instead of the input texture; onFrame receives both textures on each frame.
		if (frameListener != null) {
			previewRenderer.makeCurrent();
			previewTexture = new FrameTransform(inputWidth, inputHeight, GLES20.GL_TEXTURE_2D, 0);
			frame = previewTexture.getTexture();
			frameListener.onContextCreated(previewRenderer.getEglContext());
		}

		previewFilter.setContext(previewRenderer);

		long startClock = -1;

		while (true) {
			previewRenderer.makeCurrent(); //从这里开始渲染
			// Blocks until a new input frame arrives or quitIfWaiting is called, so a stop request
			// is only seen after this returns.
			videoTexture.waitForFrame();

			if (frameListener != null) {
				frameListener.onFrame(videoTexture.getTexture(), previewTexture.getTexture());
			}

			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(0, 0, previewViewportWidth, previewViewportHeight);

			final boolean willRecord;

			synchronized (lock) {
				if (stopRequested) {
					break;
				}

				willRecord = recording;

				// The preview filter is swapped when it no longer equals the shared filter; the
				// new copy is bound to the preview context.
				if (!previewFilter.equals(filter)) {
					previewFilter.release();
					previewFilter = filter.copyFilter();
					previewFilter.setContext(previewRenderer);
				}

				if (readPending && readListener != null) {
					ByteBuffer output = readVideoBuffer();
					readListener.accept(output);
					readPending = false;
					readListener = null;
				}
			}

			// Opens the writer when recording is requested and none exists, and releases it when
			// recording has stopped. If prepareAssetWriter fails, assetWriter stays null and the
			// next frame tries again. After a release the clocks are reset and the preview context
			// is made current again before drawing.
			if (willRecord != (assetWriter != null)) {
				if (willRecord) {
					prepareAssetWriter();
				} else {
					releaseAssetWriter();
					audioStartTime = -1;
					presentationTime = 0;
					previewRenderer.makeCurrent();
					startClock = -1;
				}

				synchronized (lock) {
					try {
						// Wakes a stopRecord call waiting for the writer to go.
						lock.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			previewFilter.drawWithRect(frame, transformMatrix, null, previewTransform);

			previewRenderer.swapBuffers();

			if (assetWriter != null) {
				// With a rotation, outputWidth and outputHeight can hold swapped dimensions, set
				// in prepareAssetWriter.
				GLES20.glViewport(0, 0, outputWidth, outputHeight);

				if (rotation != 0) {
					final Matrix outputMat = new Matrix();
					// The rotation is applied on each frame at draw time, on top of the fixed
					// outputMatrix.
					EditUtils.applyRotation(outputMat, -rotation, outputSize.width, outputSize.height);
					outputMat.preConcat(outputMatrix);

					outputRenderer.makeCurrent();
					outputFilter.drawWithRect(frame, outputMat, null, outputTransform);
				} else {
					outputRenderer.makeCurrent();
					outputFilter.drawWithRect(frame, outputMatrix, null, outputTransform);
				}

				// On the first recorded frame, the SurfaceTexture timestamp (nanoseconds, divided
				// to microseconds) becomes the video origin, and the same moment sets
				// audioStartTime. For example, a timestamp of 5,000,000,000 ns gives startClock
				// 5,000,000; a later frame at 5,033,000,000 ns gets presentation time 33,000.
				if (startClock <= 0) {
					audioStartTime = System.nanoTime() / 1000L;
					startClock = videoTexture.getSurfaceTexture().getTimestamp() / 1000L;
				}

				presentationTime = videoTexture.getSurfaceTexture().getTimestamp() / 1000L - startClock;
				outputRenderer.setPresentationTime(presentationTime);
				outputRenderer.swapBuffers();

				synchronized (lock) {
					// Done under lock because the audio thread writes to the same writer.
					if (assetWriter.isReadyForVideo()) {
						VideoLog.d("VideoCore", "Recorder startLooper assetWriter writeVideoSample " + assetWriter);
						assetWriter.writeVideoSample();
					}
				}
			}
		}

		// The writer is released first, which also joins the audio thread; waiters are then woken
		// and the GL objects are freed.
		if (assetWriter != null) {
			releaseAssetWriter();
		}

		synchronized (lock) {
			lock.notifyAll();
		}

		audioStartTime = -1;

		if (previewFilter != null) {
			previewFilter.release();
			previewFilter = null;
			VideoLog.d("VideoCore", "Recorder startLooper previewFilter release");
		}

		if (videoTexture != null) {
			videoTexture.release();
			videoTexture = null;
			VideoLog.d("VideoCore", "Recorder startLooper videoTexture release");
		}

		if (previewRenderer != null) {
			previewRenderer.release();
			previewRenderer = null;
			VideoLog.d("VideoCore", "Recorder startLooper previewRenderer release");
		}
	}

	/**
	 * Compares inputHeight*height with inputWidth*width to choose which dimension to keep, and
	 * sets the other from the input's width to height ratio. With input 1280×720 and a 1000×1000
	 * view: 720,000 < 1,280,000, so the width stays 1000 and the height becomes 1280/720*1000 =
	 * 1777.
	 */
	public void updatePreviewViewport(int width, int height) {
		VideoLog.d("VideoCore", "Recorder updatePreviewViewPort ");

		int horizontalScale = inputHeight * height;
		int verticalScale = inputWidth * width;

		int newWidth = width;
		int newHeight = height;

		if (horizontalScale < verticalScale) {
			newHeight = (int) ((float) inputWidth / inputHeight * width);
		} else {
			newWidth = (int) ((float) inputHeight / inputWidth * height);
		}

		previewViewportWidth = newWidth;
		previewViewportHeight = newHeight;
	}

	private ByteBuffer readVideoBuffer() {
		VideoLog.d("VideoCore", "Recorder readVideoBuffer ");

		previewRenderer.makeCurrent();

		// The buffer holds 4 bytes per RGBA pixel at the preview context size; 720×1280 needs
		// 3,686,400 bytes.
		ByteBuffer buff = ByteBuffer.allocateDirect(previewRenderer.width() * previewRenderer.height() * 4);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.rewind();

		// Called inside the render loop, before the current frame is drawn to the preview.
		GLES20.glReadPixels(0, 0, previewRenderer.width(), previewRenderer.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buff);
		return buff;
	}

	//================AssetWriter==========================

	/**
	 * Prepare the assets writers.
	 */
	private void prepareAssetWriter() {
		VideoLog.d("VideoCore", "Recorder prepareAssetWriter ");

		if (outputAspectRatio <= 0.0f) {
			outputAspectRatio = aspectRatio;
		}

		outputMatrix = new Matrix();
		Size videoSize = new Size(inputWidth, inputHeight);

		// The output transform and size are recomputed at each recording start, so they use the
		// current settings, unlike the preview values.
		outputTransform = EditUtils.computeTransform(videoSize, orientation, scale, outputAspectRatio, originOffset, outputMatrix);
		outputSize = EditUtils.computeFinalSize(videoSize, orientation, outputAspectRatio);

		if (flipHorizontal) {
			Matrix mat = new Matrix();
			//水平翻转
			mat.setTranslate(outputSize.width, 0);
			mat.preScale(-1, 1);
			outputMatrix.postConcat(mat);
		}

		Matrix mat = new Matrix();
		mat.setTranslate(0f, outputSize.height);
		mat.preScale(1, -1);
		outputMatrix.postConcat(mat);

		outputWidth = outputSize.width;
		outputHeight = outputSize.height;

		// rotation % 2 == 1 holds for positive odd values such as 1 or 3; only then are the
		// encoder's width and height swapped.
		if (rotation != 0 && rotation % 2 == 1) {
			outputWidth = outputSize.height;
			outputHeight = outputSize.width;
		}

		try {
			// Six bits per pixel per second of output area: 720×1280 gives 5,529,600.
			int bitrate = outputSize.width * 6 * outputSize.height;

			AssetWriter.WriterConfig config = new AssetWriter.WriterConfig();
			config.bitRate = bitrate;
			config.outputPath = outputPath;
			config.width = outputWidth;
			config.height = outputHeight;

			assetWriter = new AssetWriter(config, true);
		} catch (Exception e) {
			VideoLog.e("VideoCore", "Can not create AssetWriter!");
			// On failure no output context or audio thread is created, and assetWriter stays null.
			return;
		}

		// The output context shares the preview context, so the frame texture created there can be
		// drawn into the encoder surface.
		outputRenderer = new EglContext(outputWidth, outputHeight, assetWriter.createInputSurface(), previewRenderer.getEglContext());
		assetWriter.start();
		VideoLog.d("VideoCore", "Recorder prepareAssetWriter assetWriter start " + assetWriter);

		// The output filter is copied once at recording start, so a later setFilter does not reach
		// the recording until the next start.
		outputFilter = previewFilter == null ? new GlFilter() : previewFilter.copyFilter();
		outputFilter.setContext(outputRenderer);

		VideoLog.d("VideoCore", "Recorder prepareAssetWriter outputFilter start " + outputFilter);

		// Leaves the preview context current for the rest of the render loop.
		previewRenderer.makeCurrent();

		synchronized (lock) {
			// Cleared before the thread starts so a leftover stop request does not end the new
			// thread at once.
			audioStopRequested = false;
		}

		audioThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runAudioRecord();
			}
		});
		audioThread.start();

		VideoLog.d("VideoCore", "Recorder prepareAssetWriter audioRecordThread start");
	}

	/**
	 * Release the assets writers.
	 */
	private void releaseAssetWriter() {
		VideoLog.d("VideoCore", "Recorder releaseAssetWriter");

		// The audio thread is stopped and joined before the writer stops, so no audio write
		// arrives after writer.stop().
		synchronized (lock) {
			audioStopRequested = true;
		}

		try{
			if (audioThread != null) {
				audioThread.join();
				audioThread = null;
			}
		}
		catch (Exception e) {
			Log.e("VideoCore", "releaseAssetWriter - " + e.getMessage());
		}

		if (outputFilter != null){
			outputFilter.release();
			outputFilter = null;
			VideoLog.d("VideoCore", "Recorder releaseAssetWriter outputFilter release");
		}

		if(outputRenderer != null){
			outputRenderer.release();
			outputRenderer = null;
			VideoLog.d("VideoCore", "Recorder releaseAssetWriter outputRenderer release");
		}

		if (assetWriter != null){
			assetWriter.stop();
			assetWriter = null;
			VideoLog.d("VideoCore", "Recorder releaseAssetWriter assetWriter stop");
		}
	}

	/**
	 * Records 44.1 kHz stereo 16-bit PCM from the microphone until audioStopRequested is set.
	 */
	private void runAudioRecord() {
		VideoLog.d("VideoCore", "Recorder startAudioRecord");

		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int sampleRate = 44100;
		int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

		int audioSource = MediaRecorder.AudioSource.MIC;
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// 10,240 bytes unless the platform minimum is larger; then it is rounded to 2048 times
		// (minimum/1024 + 1). A minimum of 14,000 gives 15 × 2048 = 30,720.
		int internalBufferSize = 2048 * 5;

		if (internalBufferSize < minBufferSize) {
			int multiplier = minBufferSize / 1024 + 1;
			internalBufferSize = multiplier * 1024 * 2;
		}

		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, internalBufferSize);

		try {
			audioRecord.startRecording();

			ByteBuffer samples = ByteBuffer.allocateDirect(16384);

			while (true) {
				synchronized (lock){
					if(audioStopRequested){
						// Reset here so the flag is clear for the next recording.
						audioStopRequested = false;
						break;
					}
				}

				// Until the render loop sets audioStartTime on the first recorded frame, this loop
				// only polls the stop flag.
				if (audioStartTime >= 0) {
					samples.position(0);
					// Reads up to 2048 bytes into the reused direct buffer; each chunk is copied
					// into a new heap buffer so the writer never gets a buffer that the next read
					// overwrites.
					int amount = audioRecord.read(samples, 2048);
					if (amount > 0) {
						samples.limit(amount);
						samples.position(0);
						ByteBuffer dupSamples = ByteBuffer.allocate(amount);
						dupSamples.order(samples.order());
						dupSamples.put(samples);
						dupSamples.rewind();
						// Audio times are microseconds after audioStartTime, the same moment that
						// starts the video clock.
						long nsec = System.nanoTime() / 1000L;

						synchronized (lock) {
							if (assetWriter.isReadyForAudio()) {
								VideoLog.d("VideoCore", "Recorder startAudioRecord assetWriter writeAudioSample " + assetWriter + "  -  " + (nsec - audioStartTime));
								assetWriter.writeAudioSample(nsec - audioStartTime, dupSamples);
							}
						}
					}
				}
			}

			synchronized (lock) {
				pendingObjects.clear();
			}
		} catch (Exception e) {
			VideoLog.e("VideoCore", e);
		}finally {
			// Each helper catches its own exception, so release still runs when stop throws.
			stopAudioRecord(audioRecord);
			releaseAudioRecord(audioRecord);

			VideoLog.d("VideoCore", "Recorder startAudioRecord finish");
		}
	}

	private void stopAudioRecord(AudioRecord audioRecord) {
		try {
			audioRecord.stop();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void releaseAudioRecord(AudioRecord audioRecord) {

			try {
				audioRecord.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

	}
}
