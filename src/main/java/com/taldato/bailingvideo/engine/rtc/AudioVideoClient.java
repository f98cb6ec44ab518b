/*
 * Sets up local camera and microphone capture for real-time calls. The static block loads the
 * native library, and the constructor starts the executor and builds the connection factory. The
 * factory then creates, in order, the camera capturer, a full-size video track, a downscaled tiny
 * video track fed by the same camera, and an audio track. createLocalStreams later bundles those
 * tracks into media streams. Mute, camera-switch and stream-update requests run on the looper
 * executor, while participants and subscriptions are kept in a plain map and list. destroy tears
 * everything down once; subclasses supply onRelease and isReady and may supply a stream
 * controller.
 */
package com.taldato.bailingvideo.engine.rtc;

import android.content.Context;
import android.os.Build;

import com.taldato.bailingvideo.BailingVideo;
import com.taldato.bailingvideo.engine.binstack.util.Endpoint;
import com.taldato.bailingvideo.engine.binstack.util.Logger;
import com.taldato.bailingvideo.engine.binstack.util.LooperExecutor;
import com.taldato.bailingvideo.engine.binstack.util.PingTester;
import com.taldato.bailingvideo.engine.binstack.util.SessionManager;
import com.taldato.bailingvideo.engine.context.EngineContext;
import com.taldato.bailingvideo.engine.view.VideoViewManager;
import com.blink.AudioSource;
import com.blink.AudioTrack;
import com.blink.BlinkConnectionFactory;
import com.blink.Camera1Enumerator;
import com.blink.CameraEnumerationAndroid;
import com.blink.CameraEnumerator;
import com.blink.CameraVideoCapturer;
import com.blink.EglBase14;
import com.blink.EglBaseManager;
import com.blink.ManualVideoCapture;
import com.blink.MediaCodecVideoEncoder;
import com.blink.MediaConstraints;
import com.blink.MediaStream;
import com.blink.VideoSource;
import com.blink.VideoTrack;
import com.blink.voiceengine.BlinkAudioManager;
import com.blink.voiceengine.BlinkAudioRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AudioVideoClient {

	private Context context;
	/**
	 * Total number of cameras the enumerator reported; switchCamera refuses to act when it is
	 * below 2.
	 */
	private int cameraCount;
	private VideoTrack videoTrack;
	private AudioTrack audioTrack;
	/**
	 * Set to false only when the static loader fails; initFactory checks it before touching the
	 * native factory.
	 */
	static boolean libraryLoaded = true;
	private VideoSource videoSource;
	private ManualVideoCapture capture;
	private AudioSource audioSource;
	private CameraVideoCapturer videoCapture;
	private MediaConstraints audioConstraints;
	/**
	 * Per-device-model AGC values keyed by Build.MODEL; models not listed keep the default in
	 * agcConfig.
	 */
	private static final Map<String, Integer> deviceAgcConfigs;

	private int agcConfig = 12;
	/**
	 * Becomes true only after initFactory finishes without an exception.
	 */
	boolean initialized = false;

	BlinkConnectionFactory factory;

	MediaStream mainStream;
	MediaStream tinyStream;

	public HashMap<String, Endpoint> participants = new HashMap<String, Endpoint>();
	private Endpoint currentParticipant;
	/**
	 * Static, so it is shared by every instance of this class and replaced each time a tiny track
	 * is built.
	 */
	private static VideoSource tinyVideoSource;
	LooperExecutor executor;
	ClientCallback callback;

	/**
	 * Set when a shared EGL context was handed to the factory; it also selects how the camera
	 * enumerator is constructed.
	 */
	boolean hwAccelerated = false;
	public ArrayList<String> subscribedIds = new ArrayList<String>();

	private VideoTrack tinyVideoTrack;

	/**
	 * Guards releaseResources so teardown runs at most once per instance.
	 */
	boolean closed = false;

	static {
		deviceAgcConfigs = new HashMap<String, Integer>();
		deviceAgcConfigs.put("Nexus 5", 12);
		try {
			// If this throws an Exception, the rethrown RuntimeException makes class
			// initialization fail, so no instance can be created.
			System.loadLibrary("_blink_so");
			Logger.logInfoWithTag("AudioVideoClient",
					"'lib_blink_so.so' loaded!");
		} catch (Exception e) {
			e.printStackTrace();
			libraryLoaded = false;
			throw new RuntimeException("load 'lib_blink_so.so' failed!!");
		}
	}

	public AudioVideoClient(Context c, LooperExecutor le, ClientCallback ct) {
		context = c;
		callback = ct;
		executor = le;
		// The executor is started before the factory is built, because later work such as mute and
		// camera switch is posted to it.
		le.requestStart2();

		initFactory(context);

	}

	/**
	 * Adds the id only if it is not already present, so the list holds no duplicates.
	 */
	public void subscribe(String blinkId) {
		if (subscribedIds == null)
			return;
		if (!subscribedIds.contains(blinkId)) {
			subscribedIds.add(blinkId);
		}
	}

	public void unsubscribe(String blinkId) {

		if (subscribedIds == null)
			return;
		subscribedIds.remove(blinkId);
	}

	public void clearSubscriptions() {
		if (subscribedIds == null)
			return;

		subscribedIds.clear();
	}

	private void initFactory(Context ctx) {
		try {
			if (!libraryLoaded) {
				Logger.errorWithTag("AudioVideoClient",
						".so library file has not been loaded!");
				return;
			}

			Logger.infoWithTag("AudioVideoClient", "createBlinkConnectionFactory");
			// Prevents a second factory from being created if initialization is entered again.
			if (factory != null) {
				Logger.infoWithTag("AudioVideoClient", "factory is not null!");
				return;
			}

			BlinkAudioManager.setBlacklistDeviceForOpenSLESUsage(true);

			boolean bSuccess = BlinkConnectionFactory
					.initializeAndroidGlobals(ctx, true, true, true);

			if (!bSuccess) {
				Logger.errorWithTag("init", "BlinkConnectionFactory init fail!");

				// The failure is reported on the main thread, and only when both an executor and a
				// global callback exist; the method then returns with initialized still false.
				if ((executor != null)
						&& (BailingVideo.getInstance().getCallback() != null)) {

					executor.postToMain(new Runnable() {

						@Override
						public void run() {
							BailingVideo.getInstance().getCallback()
									.onConnectionStateChanged(5003);

						}
					});
				}
				return;
			}
			BlinkConnectionFactory
					.initializeFieldTrials("WebRTC-ImprovedBitrateEstimate/Enabled/WebRTC-FlexFEC-03/Enabled/");

			BlinkConnectionFactory.Options options = new BlinkConnectionFactory.Options();
			options.disableNetworkMonitor = true;

			// Encryption is turned off in the factory whenever the video configuration has it
			// disabled.
			options.disableEncryption = !EngineContext.VideoConfig.encryptionEnabled;

			factory = new BlinkConnectionFactory(options);

			Logger.errorWithTag("AudioVideoClient",
					"isH264Supported = " + MediaCodecVideoEncoder.isH264HwSupported());

			// Use the shared EGL context for hardware encoding and decoding when available.
			if (EglBase14.isEGL14Supported() && (VideoViewManager.getInstance().getEglContext() != null)) {

				Logger.infoWithTag("AudioVideoClient",
						"setVideoHwAccelerationOptions");

				factory.setVideoHwAccelerationOptions(VideoViewManager.getInstance().getEglContext(),
						VideoViewManager.getInstance().getEglContext());

				hwAccelerated = true;
			}

			// Audio constraints must exist before setupVideo, because createAudioTrack passes them
			// to the factory's audio source.
			initAudioConstraints();
			setupVideo();

			initialized = true;

			Logger.logInfo("--xxxxxxx-- Build Model : " + Build.MODEL);
			// Example: when the model is in deviceAgcConfigs with value 12, agcConfig becomes 12;
			// otherwise the field keeps its initial 12.
			if (deviceAgcConfigs.get(Build.MODEL) != null) {
				agcConfig = deviceAgcConfigs.get(Build.MODEL).intValue();
				Logger.logInfo("--xxxxxxx---x-x-x-- Build agcDefaultConfig : "
						+ deviceAgcConfigs.get(Build.MODEL));
			}

			factory.setDefaultAgcConfig(agcConfig);
			Logger.logInfoWithTag("AudioVideoClient",
					"--xxxxxxx Java AGC set: " + agcConfig);

		} catch (Exception e) {
			// Any failure leaves the client marked uninitialized, even if the factory object was
			// already created.
			initialized = false;
			e.printStackTrace();
		}
	}

	private void setupVideo() {
		try {

			if (hwAccelerated) {
				CameraEnumerator enumerator = new Camera1Enumerator(true);

				createCameraCapturer(enumerator);
			} else {
				CameraEnumerator enumerator = new Camera1Enumerator(false);

				createCameraCapturer(enumerator);
			}

			// With no camera found the method returns here, so neither the video tracks nor the
			// audio track are created.
			if (videoCapture == null) {
				Logger.errorWithTag("AudioVideoClient", "videoCapture is null");
				return;
			}

			videoTrack = createVideoTrack(videoCapture);

			createTinyVideoTrack();

			audioTrack = createAudioTrack();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires a factory built by initFactory; the tiny stream exists only while
	 * PingTester.debugEnabled is set, and missing tracks are simply left out.
	 */
	public void createLocalStreams(String uuid) {
		mainStream = factory.createLocalMediaStream(uuid);

		if (PingTester.debugEnabled) {
			tinyStream = factory.createLocalMediaStream(uuid + "_tiny");
		}

		if (videoTrack != null)
			mainStream.addTrack(videoTrack);

		if (audioTrack != null)
			mainStream.addTrack(audioTrack);

		if ((tinyVideoTrack != null) && PingTester.debugEnabled)
			tinyStream.addTrack(tinyVideoTrack);
	}

	/**
	 * Tries front-facing cameras first and keeps the first capturer that can be created; only if
	 * none succeeds does it try the remaining cameras.
	 */
	private void createCameraCapturer(CameraEnumerator enumerator) {
		// Find front facing camera.
		final String[] deviceNames = enumerator.getDeviceNames();

		cameraCount = deviceNames.length;
		Logger.infoWithTag("AudioVideoClient",
				"Looking for front facing cameras. numberOfCameras = "
						+ cameraCount);

		for (String deviceName : deviceNames) {
			if (enumerator.isFrontFacing(deviceName)) {

				List<CameraEnumerationAndroid.CaptureFormat> cfs = enumerator
						.getSupportedFormats(deviceName);

				for (CameraEnumerationAndroid.CaptureFormat cf : cfs) {
					Logger.infoWithTag("capture format:  ", "W: " + cf.width
							+ "   H:" + cf.height + "   FPS:" + cf.framerate);
				}

				Logger.infoWithTag("AudioVideoClient",
						"Creating front facing camera capturer. deviceName : "
								+ deviceName);

				videoCapture = enumerator.createCapturer(deviceName, null);

				if (videoCapture != null) {
					return;
				}
			}
		}

		// Front facing camera not found. Try something else
		Logger.infoWithTag("AudioVideoClient", "Looking for other cameras.");
		for (String deviceName : deviceNames) {
			if (!enumerator.isFrontFacing(deviceName)) {
				Logger.infoWithTag("AudioVideoClient",
						"Creating other camera capturer.");

				videoCapture = enumerator.createCapturer(deviceName, null);

				if (videoCapture != null) {
					if (VideoViewManager.getInstance().getLocalRenderer() != null) {

						// A capturer from a non-front camera is shown unmirrored in the local
						// preview.
						VideoViewManager.getInstance().getLocalRenderer().setMirror(false);
					}
					return;
				}
			}
		}
	}

	private AudioTrack createAudioTrack() {

		audioSource = factory.createAudioSource(audioConstraints);
		// The track id is the session's stored uuid with an "a1" suffix; the video tracks use "v1"
		// and "v1_tiny" in the same way.
		audioTrack = factory.createAudioTrack(
				SessionManager.getInstance().getString("blink_uuid")
						+ "a1", audioSource);
		audioTrack.setEnabled(true);

		Logger.infoWithTag("AudioVideoClient", "Create audio track");
		return audioTrack;
	}

	private VideoTrack createVideoTrack(CameraVideoCapturer capturer) {

		videoSource = factory.createVideoSource(capturer);

		videoSource.adaptOutputFormat(EngineContext.VideoConfig.videoHeight,
				EngineContext.VideoConfig.videoWidth, EngineContext.VideoConfig.videoFps);

		// Capture starts as soon as the source exists, so frames flow before the track is added to
		// any stream.
		capturer.startCapture(EngineContext.VideoConfig.videoHeight,
				EngineContext.VideoConfig.videoWidth, EngineContext.VideoConfig.videoFps);

		videoTrack = factory
				.createVideoTrack(
						SessionManager.getInstance().getString("blink_uuid")
								+ "v1", videoSource);
		// The track is created disabled when the configuration says video starts muted.
		videoTrack.setEnabled(!EngineContext.VideoConfig.videoMuted);

		// The full-size track is the one rendered in the local preview view.
		VideoViewManager.getInstance().attachVideoTrack(VideoViewManager.getInstance().localView, videoTrack);

		Logger.infoWithTag("AudioVideoClient", "Create video track: "
				+ "VIDEO_WIDTH=" + EngineContext.VideoConfig.videoWidth
				+ " VIDEO_HEIGHT=" + EngineContext.VideoConfig.videoHeight
				+ " VIDEO_FPS=" + EngineContext.VideoConfig.videoFps);

		return videoTrack;
	}

	private void createTinyVideoTrack() {

		// The manual capture is registered as a data observer on the camera capturer, so the tiny
		// source gets its frames from the same camera; videoCapture must already be non-null.
		capture = new ManualVideoCapture();
		videoCapture.setManualCaptureDataObserver(capture);

		tinyVideoSource = factory.createVideoSource(capture);

		int[] tinyVideoTrackConfig = this.computeTinyVideoSize();

		tinyVideoSource.adaptOutputFormat(tinyVideoTrackConfig[0], tinyVideoTrackConfig[1],
				EngineContext.VideoConfig.videoFps);

		capture.startCapture(EngineContext.VideoConfig.videoHeight,
				EngineContext.VideoConfig.videoWidth, EngineContext.VideoConfig.videoFps);

		tinyVideoTrack = factory.createVideoTrack(
				SessionManager.getInstance().getString("blink_uuid")
						+ "v1_tiny", tinyVideoSource);

	}

	/**
	 * Returns {width, height} for the tiny track, falling back to {144, 176}. Because the array is
	 * only overwritten after both values are computed, an exception leaves the default untouched.
	 */
	private int[] computeTinyVideoSize() {

		final int[] tinyDefaultSize = { 144, 176 };

		try {
			// Scale the capture size down to fit the default tiny size, rounded to multiples of 16.
			final double factor = Math.max(
					PingTester.divide2(EngineContext.VideoConfig.videoHeight,
							tinyDefaultSize[1]),
					PingTester.divide2(EngineContext.VideoConfig.videoWidth,
							tinyDefaultSize[0]));

			// Example: for a capture 640 high and 480 wide, factor is max(640/176, 480/144) ≈
			// 3.64. That gives tH = round(176/16)*16 = 176 and tW = round(132/16)*16 = 128.
			int tW, tH;

			tH = PingTester.roundToInt(PingTester.divide2(PingTester.divide2(
					EngineContext.VideoConfig.videoHeight, factor), 16)) * 16;

			tW = PingTester.roundToInt(PingTester.divide2(PingTester.divide2(
					EngineContext.VideoConfig.videoWidth, factor), 16)) * 16;

			tinyDefaultSize[0] = tW;

			tinyDefaultSize[1] = tH;

			Logger.infoWithTag(
					"AudioVideoClient",
					"tinyVideoTrackConfig"
							+ " videoHeight=" + EngineContext.VideoConfig.videoHeight
							+ ",videowidth=" + EngineContext.VideoConfig.videoWidth
							+ "\ntinyVideoTrackWidth=" + +tinyDefaultSize[0]
							+ ",,tinyVideoTrackHeight=" + tinyDefaultSize[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tinyDefaultSize;
	}

	public void setAudioEnabled(final boolean enable) {

		// Enabling or disabling the track is queued on the executor, while the microphone mute
		// below takes effect right away on the calling thread.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (audioTrack != null) {
					audioTrack.setEnabled(enable);
				}

			}
		});

		BlinkAudioRecord.setMicrophoneMute(!enable);
	}

	public void setVideoEnabled(final boolean enable) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (videoTrack != null) {
					videoTrack.setEnabled(enable);
				}
			}
		});

	}

	private void initAudioConstraints() {
		audioConstraints = new MediaConstraints();

		Logger.infoWithTag("AudioVideoClient", "Disabling audio processing");

		// Software echo cancellation is disabled while the other echo-cancellation, gain,
		// high-pass and noise-suppression options are enabled; the factory applies these when
		// creating the audio source.
		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"echoCancellation", "false"));

		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"googEchoCancellation", "false"));

		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"googEchoCancellation2", "false"));

		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"googDAEchoCancellation", "true"));

		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"googAutoGainControl", "true"));

		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"googHighpassFilter", "true"));

		audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"googNoiseSuppression", "true"));

	}

	/**
	 * Runs on the executor through requestSwitchCamera. Switch errors are ignored, and on success
	 * the local preview is mirrored only for the front camera.
	 */
	private void switchCamera() {
		if (cameraCount < 2 || videoCapture == null) {
			Logger.errorWithTag(
					"AudioVideoClient",
					"Failed to switch camera. Video: "
							+ EngineContext.VideoConfig.videoMuted
							+ ". Error : . Number of cameras: "
							+ cameraCount);

			return;
		}
		Logger.infoWithTag("AudioVideoClient", "Switch camera");
		videoCapture.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

			@Override
			public void onCameraSwitchError(String errorDescription) {

			}

			@Override
			public void onCameraSwitchDone(boolean isFrontCamera) {
				if (VideoViewManager.getInstance().getLocalRenderer() != null) {

					if (isFrontCamera) {
						VideoViewManager.getInstance().getLocalRenderer().setMirror(true);
					} else {
						VideoViewManager.getInstance().getLocalRenderer().setMirror(false);
					}
				}

			}
		});
	}

	private void releaseResources() {

		try {

			if (closed)
				return;
			// The flag is set before any teardown step, so a failure partway through is not
			// retried by a later call.
			closed = true;

			Logger.infoWithTag("AudioVideoClient",
					"closing BlinkConnectionFactory");

			// Capturers are stopped before the subclass hook runs and before their sources and the
			// factory are disposed.
			if (videoCapture != null) {
				videoCapture.stopCapture();
				videoCapture = null;

				Logger.infoWithTag("AudioVideoClient", "stop videoCapture!");
			}

			if (capture != null) {
				capture.stopCapture();
				capture = null;
			}
			onRelease();

			if (videoSource != null) {
				videoSource.dispose();
				videoSource = null;
				Logger.infoWithTag("AudioVideoClient", "close video source.");
			}

			if (audioSource != null) {
				audioSource.dispose();
				audioSource = null;
				Logger.infoWithTag("AudioVideoClient", "close audio source.");
			}

			if (factory != null) {
				factory.dispose();
				factory = null;
			}

			// Shared EGL resources are released last, after everything that may render through
			// them.
			EglBaseManager.releaseAll();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected abstract void onRelease();

	public abstract boolean isReady();

	public void destroy() {
		releaseResources();

	}

	public void requestSwitchCamera() {

		executor.execute(new Runnable() {
			@Override
			public void run() {

				switchCamera();

			}
		});

	}

	public void muteAudio(boolean b) {
		setAudioEnabled(!b);

	}

	public void muteVideo(boolean b) {
		setVideoEnabled(!b);
	}

	/**
	 * A later call with the same userId replaces the earlier entry; the new endpoint also becomes
	 * currentParticipant.
	 */
	public void addParticipant(String userId, String user_avatar,
			long connection_state, int uid) {
		currentParticipant = new Endpoint(userId, user_avatar,
				connection_state, uid);

		participants.put(userId, currentParticipant);

	}

	public void removeParticipant(String userId) {
		participants.remove(userId);

	}

	/**
	 * For a known id, the entry is replaced by a new Endpoint that keeps only the stored URL, with
	 * connection state 2 and uid 0. Unknown ids are ignored.
	 */
	public void updateParticipantState(String userId) {
		if (participants == null)
			return;

		if (participants.containsKey(userId)) {
			Endpoint p = new Endpoint(userId, participants.get(userId)
					.getUrl(), 2L, 0);

			participants.put(userId, p);
		}

	}

	public void startCamera() {
		try {
			if (videoCapture != null) {
				videoCapture.startCapture(EngineContext.VideoConfig.videoHeight,
						EngineContext.VideoConfig.videoWidth,
						EngineContext.VideoConfig.videoFps);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopCamera() {
		try {
			if (videoCapture != null) {
				videoCapture.stopCapture();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null in this class, so updateMediaStream does nothing unless a subclass overrides
	 * this.
	 */
	public StreamController getStreamController(String index) {
		return null;
	}

	public void updateMediaStream(final boolean addVideo) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				StreamController c = getStreamController("");
				if (c != null && mainStream != null)
					c.updateStream(addVideo, mainStream);
			}

		});

	}

	/**
	 * Returns 0 without a factory, for example after destroy; otherwise it returns the factory's
	 * result.
	 */
	public int startAudioRecording(String filePath) {
		if (factory != null) {
			return factory.startAudioRecording(filePath);
		} else {
			return 0;
		}
	}

	public int stopAudioRecording() {
		if (factory != null) {
			return factory.stopAudioRecording();
		} else
			return 0;
	}

}
