/*
 * Lets the user trim two videos one after the other, then joins the trimmed clips into one file
 * with FFmpeg and opens the editor on the result. Each trimmer's position callback builds a cut
 * command that writes to a temp file. The shared response handler reads the last command argument
 * to tell which job finished: it hands a cut output to the matching listener's getResult, or
 * starts EditorActivity for the merge output. The second trimmer's toolbar appears only after the
 * first cut, and the merge button only after the second. ConstantFlag.isbackpressEnable is true
 * while a job runs, which makes back presses be ignored.
 */
package com.syneno.videoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.syneno.videoeditor.MyApplication;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.listener.OnTrimVideoListener;
import com.syneno.videoeditor.utils.ConstantFlag;
import com.syneno.videoeditor.view.K4LVideoTrimmerNew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.m4m.AudioFormat;
import org.m4m.MediaComposer;
import org.m4m.MediaFileInfo;
import org.m4m.Uri;
import org.m4m.VideoFormat;
import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.android.AudioFormatAndroid;
import org.m4m.android.VideoFormatAndroid;

public class Merge2VideosActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Temp file the first cut writes to. It is also the first merge input, and onSuccess compares
	 * against it to pick trimListener1.
	 */
	private String videooutputPath1;
	private String videooutputPath2;
	private K4LVideoTrimmerNew mVideoTrimmer1;
	private K4LVideoTrimmerNew mVideoTrimmer2;
	/**
	 * Kept as fields so the FFmpeg success handler can call back into the same listener that
	 * started the cut.
	 */
	private OnTrimVideoListener trimListener1, trimListener2;
	/**
	 * Trim bounds in milliseconds as last reported by each trimmer, written in getPosition just
	 * before the cut starts.
	 */
	public static int mStartPosition1, mEndPosition1;
	public static int mStartPosition2, mEndPosition2;
	FFmpeg ffmpeg;

	/**
	 * Source lengths in milliseconds read from metadata in onCreate; they stay 0 if the file can't
	 * be opened or the value can't be parsed.
	 */
	private int duration1, duration2;

	private long durationInMs1, durationInMs2;

	private String medianame1;
	private String videoInputPath1;
	private String videoInputPath2;
	NumberProgressBar numberProgressBar;
	/**
	 * Combined length of both source files in whole seconds, set in onStart and used as the
	 * divisor for the progress percentage.
	 */
	long videoLengthInSec;
	Button btn_merge_videos;
	private Uri mediaUri1;
	private Uri mediaUri2;
	private RelativeLayout progress_lay;
	/**
	 * Merge destination set by trimAndMergeVideo; onSuccess treats a command whose last argument
	 * equals it as the merge.
	 */
	String dstMediaPath;
	MediaComposer mediaComposer;
	protected final String audioMimeType = "audio/mp4a-latm";
	/**
	 * Defaults only; trimAndMergeVideo overwrites both with the larger width and height of the two
	 * sources before building the command.
	 */
	int videoWidthOut = 640, videoHeightOut = 480;
	protected final int audioBitRate = 96 * 1024; // 96 Kbit/s
	protected AudioFormat audioFormat = null;
	protected VideoFormat videoFormat = null;
	protected final String videoMimeType = "video/avc";
	protected int videoBitRateInKBytes = 5000;
	protected final int videoFrameRate = 30;
	protected final int videoIFrameInterval = 1;
	
	protected MediaFileInfo mediaFileInfo = null;
	/**
	 * Duration in microseconds of the first trimmed clip, filled by getFileInfo.
	 */
	protected long duration = 0;
	/**
	 * Replaced by getFileInfo with the first trimmed clip's frame size when its video format is
	 * known.
	 */
	protected int videoWidthIn = 1024;
	protected int videoHeightIn = 768;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge2_videos);

		progress_lay = (RelativeLayout) findViewById(R.id.progress_lay);
		ConstantFlag.isbackpressEnable = false;
		numberProgressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);

		btn_merge_videos = (Button) findViewById(R.id.btn_merge_videos);
		btn_merge_videos.setOnClickListener(Merge2VideosActivity.this);
		// Both temp names use the current time. The _2 suffix keeps them distinct even when both
		// calls read the same millisecond, which onSuccess needs to tell the two cuts apart.
		videooutputPath1 = makeSubAppFolder(
				makeAppFolder("Text&VideoEditor"), "temp")
				+ "/temp_" + System.currentTimeMillis() + ".mp4";
		videooutputPath2 = makeSubAppFolder(
				makeAppFolder("Text&VideoEditor"), "temp")
				+ "/temp_" + System.currentTimeMillis() + "_2.mp4";
		// The binary is loaded once here; on an unsupported device the exception is only logged.
		ffmpeg = FFmpeg.getInstance(this);
		loadFFMpegBinary();
		try {
			copyAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// VideoPath and VideoPath2 hold the two sources, and media_name1 becomes the base of the
		// merged file name.
		Intent in = getIntent();
		if (in != null) {
			videoInputPath1 = in.getStringExtra("VideoPath");
			videoInputPath2 = in.getStringExtra("VideoPath2");
			medianame1 = in.getStringExtra("media_name1");
		}
		mVideoTrimmer1 = (K4LVideoTrimmerNew) findViewById(R.id.mVideoTrimmer1);
		mVideoTrimmer2 = (K4LVideoTrimmerNew) findViewById(R.id.mVideoTrimmer2);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(videoInputPath1);

			// METADATA_KEY_DURATION is a millisecond string; any failure to open or parse leaves
			// duration1 at 0.
			duration1 = Integer
					.parseInt(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mVideoTrimmer1 != null) {
			/**
			 * sets maximum duration of video
			 */
			mVideoTrimmer1.setMaxDuration(600);
			mVideoTrimmer1.setTotalDuration(duration1);
			// Trimmer 1 callbacks: getPosition runs the cut, and onTrimStarted shows the overlay.
			// getResult is called by the FFmpeg success handler once the cut file exists.
			mVideoTrimmer1.setOnTrimVideoListener(trimListener1 = new OnTrimVideoListener() {
				@Override
				public void getPosition(int startPosition, int endPosition) {
					stringForTime(startPosition);
					stringForTime(endPosition);
					mStartPosition1 = startPosition;
					mEndPosition1 = endPosition;
					executeCutVideoCommand1(mStartPosition1, mEndPosition1);

				}

				@Override
				public void getResult(final android.net.Uri uri) {
					// Uri.parse keeps the string it was given, so for a plain file path this
					// leaves videooutputPath1 unchanged and later comparisons in onSuccess still
					// match.
					videooutputPath1 = String.valueOf(uri);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Merge2VideosActivity.this,
									"" + videooutputPath1, Toast.LENGTH_SHORT)
									.show();
							progress_lay.setVisibility(View.GONE);
							ConstantFlag.isbackpressEnable = false;
							// After 100 ms on the main looper, the trimmed clip is loaded and the
							// toolbar swap hands control to the second trimmer.
							// mtimmerVideoPosition records that step 1 is done.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									mVideoTrimmer1.setVideoURI(uri);
									mVideoTrimmer2.tool_bar
											.setVisibility(View.VISIBLE);
									mVideoTrimmer1.tool_bar
											.setVisibility(View.GONE);
									mVideoTrimmer1
											.setVideoInformationVisibility(false);
									ConstantFlag.mtimmerVideoPosition = 1;
								}
							}, 100);

							// Runs at once, before the delayed block, so the first trimmer stops
							// taking input as soon as its result arrives.
							mVideoTrimmer1.setEnabled(false);
						}
					});
				}

				@Override
				public void cancelAction() {
				}

				@Override
				public void onError(String message) {
				}

				@Override
				public void onTrimStarted() {
					progress_lay.setVisibility(View.VISIBLE);
					ConstantFlag.isbackpressEnable = true;
				}
			});

			// The second trimmer is only set up when the first trimmer view exists, since this
			// block sits inside that check.
			MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();

			try {
				retriever2.setDataSource(videoInputPath2);

				duration2 = Integer
						.parseInt(retriever2
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (mVideoTrimmer2 != null) {
				/**
				 * sets maximum duration of video
				 */
				mVideoTrimmer2.setMaxDuration(600);
				mVideoTrimmer2.setTotalDuration(duration2);
				mVideoTrimmer2
						.setOnTrimVideoListener(trimListener2 = new OnTrimVideoListener() {
							@Override
							public void getPosition(int startPosition,
									int endPosition) {
								stringForTime(startPosition);
								stringForTime(endPosition);
								mStartPosition2 = startPosition;
								mEndPosition2 = endPosition;
								executeCutVideoCommand2(mStartPosition2,
										mEndPosition2);

							}

							@Override
							public void getResult(final android.net.Uri uri) {
								videooutputPath2 = String.valueOf(uri);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												Merge2VideosActivity.this,
												"" + videooutputPath2,
												Toast.LENGTH_SHORT).show();
										progress_lay.setVisibility(View.GONE);
										ConstantFlag.isbackpressEnable = false;
										// Same delayed reload as for trimmer 1. Here the merge
										// button is shown, so merging is only offered after the
										// second cut succeeds.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {

												mVideoTrimmer2
														.setVideoURI(uri);
												mVideoTrimmer2.tool_bar
														.setVisibility(View.GONE);
												mVideoTrimmer2
														.setVideoInformationVisibility(false);
												btn_merge_videos
														.setVisibility(View.VISIBLE);
												ConstantFlag.mtimmerVideoPosition = 2;

											}
										}, 100);

										mVideoTrimmer2.setEnabled(false);
									}
								});
							}

							@Override
							public void onTrimStarted() {
								progress_lay.setVisibility(View.VISIBLE);
								ConstantFlag.isbackpressEnable = true;
							}

							@Override
							public void cancelAction() {
							}

							@Override
							public void onError(String message) {
							}
						});

				// Initial state: both sources are loaded, only the first toolbar is visible and
				// the merge button is hidden. The sources are loaded again after 100 ms.
				mVideoTrimmer1.setVideoURI(android.net.Uri.parse(videoInputPath1));
				mVideoTrimmer2.setVideoURI(android.net.Uri.parse(videoInputPath2));
				mVideoTrimmer2.tool_bar.setVisibility(View.GONE);
				btn_merge_videos.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVideoTrimmer1.setVideoURI(android.net.Uri.parse(videoInputPath1));
						mVideoTrimmer2.setVideoURI(android.net.Uri.parse(videoInputPath2));

					}
				}, 100);
			}
		}
	}

	private void loadFFMpegBinary() {
		try {
			ffmpeg.loadBinary(new loadBinaryResponseHandler());
		} catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
		}
	}

	public void trimAndMergeVideo() {

		// onClick calls this on the main thread, so this block runs at once and dstMediaPath is
		// set before it is appended as the last argument.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mediaUri1 = new Uri(videooutputPath1);

				mediaUri2 = new Uri(videooutputPath2);

				dstMediaPath = genDstPath(medianame1, "merged");

			}
		});
		ArrayList<String> inputPaths = new ArrayList<String>();
		inputPaths.clear();

		inputPaths.add(videoInputPath1);
		inputPaths.add(videoInputPath2);

		int firstVideoHeight = 0, firstVideoWidth = 0, secondVideoHeight = 0, secondVideoWidth = 0;

		// Frame size is read from a decoded frame of each original source, not from the trimmed
		// copies the command uses.
		MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
		retriever1.setDataSource(videoInputPath1);

		Bitmap bitmap = retriever1.getFrameAtTime();

		firstVideoHeight = bitmap.getHeight();
		firstVideoWidth = bitmap.getWidth();

		MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
		retriever2.setDataSource(videoInputPath2);
		Bitmap bitmap2 = retriever2.getFrameAtTime();
		secondVideoHeight = bitmap2.getHeight();
		secondVideoWidth = bitmap2.getWidth();

		// Each output dimension takes the larger of the two videos' values. For example, 1280x720
		// against 640x360 gives 1280x720, and 720 against 1080 gives a height of 1080.
		if (firstVideoHeight > secondVideoHeight) {
			videoHeightOut = firstVideoHeight;
		} else {
			videoHeightOut = secondVideoHeight;
		}

		if (firstVideoWidth > secondVideoWidth) {
			videoWidthOut = firstVideoWidth;
		} else {
			videoWidthOut = secondVideoWidth;
		}

		StringBuilder complexFilterPart1 = new StringBuilder();

		List<String> cmdList = new ArrayList<String>();
		cmdList.add("-y");
		cmdList.add("-i");
		cmdList.add(videooutputPath1);
		cmdList.add("-i");

		cmdList.add(videooutputPath2);

		cmdList.add("-filter_complex");

		StringBuilder complexFilterPart1Builder = new StringBuilder();

		// At 1280x720 this yields
		// [0:v]scale=1280x720,setsar=1[v0];[1:v]scale=1280x720,setsar=1[v1]; concat needs its
		// video segments to share size and sample aspect ratio.
		for (int i = 0; i < inputPaths.size(); ++i) {
			complexFilterPart1Builder.append("[");
			complexFilterPart1Builder.append(i);
			complexFilterPart1Builder.append(":");
			complexFilterPart1Builder.append("v");

			complexFilterPart1Builder.append("]scale="
					+ (videoWidthOut + "x" + videoHeightOut)
					+ ",setsar=1[v");

			complexFilterPart1Builder.append(i);
			complexFilterPart1Builder.append("];");
		}
		StringBuilder complexFilterPart2 = new StringBuilder();

		// Pairs each scaled video with its own input's audio as [v0][0:a][v1][1:a], so each input
		// must carry an audio stream for the graph to connect.
		for (int i = 0; i < inputPaths.size(); ++i) {
			complexFilterPart2.append("[v" + i + "]" + "[" + i + ":a" + "]");
		}
		complexFilterPart1 = complexFilterPart1Builder;

		// Appends concat=n=2:v=1:a=1, joining the two segments into one video and one audio
		// stream.
		complexFilterPart1.append(complexFilterPart2 + " concat=n="
				+ inputPaths.size() + ":v=1:a=1");

		cmdList.add(complexFilterPart1.toString());
		// -s repeats the scaled size for the encoder; libx264 with CRF 27 and the ultrafast preset
		// favours speed over file size.
		cmdList.add("-s");
		cmdList.add(videoWidthOut + "x" + videoHeightOut);
		cmdList.add("-vcodec");
		cmdList.add("libx264");
		cmdList.add("-crf");
		cmdList.add("27");
		cmdList.add("-preset");
		cmdList.add("ultrafast");
		// The destination must stay the last argument, because onSuccess identifies the job by
		// command[command.length - 1].
		cmdList.add(dstMediaPath);

		StringBuilder sb = new StringBuilder();
		for (String s : cmdList) {
			sb.append(s);
			sb.append(" ");
		}

		execFFmpegBinary(cmdList.toArray(new String[cmdList.size()]));
	}

	/**
	 * mediaFileInfo must already be filled by getFileInfo, since its rotation is read here before
	 * configureAudioEncoder refreshes it.
	 */
	protected void setTranscodeParameters(MediaComposer mediaComposer,
			String dstMediaPath) throws IOException {

		mediaComposer.setTargetFile(dstMediaPath, mediaFileInfo.getRotation());
		configureVideoEncoder(mediaComposer, videoWidthOut, videoHeightOut);
		configureAudioEncoder(mediaComposer);
	}

	/**
	 * Reads mediaUri1, so trimAndMergeVideo must have set it first. Missing formats and exceptions
	 * only produce a toast, and fields not reached keep their earlier values.
	 */
	protected void getFileInfo() {
		Exception error = null;
		try {
			mediaFileInfo = new MediaFileInfo(new AndroidMediaObjectFactory(
					getApplicationContext()));
			mediaFileInfo.setUri(mediaUri1);
			duration = mediaFileInfo.getDurationInMicroSec();

			audioFormat = (AudioFormat) mediaFileInfo.getAudioFormat();
			if (audioFormat == null) {
				Toast.makeText(this, "Audio format info unavailable",
						Toast.LENGTH_SHORT).show();
			}

			videoFormat = (VideoFormat) mediaFileInfo.getVideoFormat();
			if (videoFormat == null) {
				Toast.makeText(this, "Video format info unavailable",
						Toast.LENGTH_SHORT).show();
			} else {
				videoWidthIn = videoFormat.getVideoFrameSize().width();
				videoHeightIn = videoFormat.getVideoFrameSize().height();
			}

		} catch (Exception e) {
			error = e;
		}

		if (error != null) {
			String msg = error.getMessage();
			// Some exceptions carry no message, so the toString text is shown instead.
			if (msg == null)
				msg = error.toString();
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Refreshes the first clip's info, then targets AAC-LC at that clip's sample rate and channel
	 * count with the fixed bit rate.
	 */
	protected void configureAudioEncoder(MediaComposer mediaComposer) {
		getFileInfo();
		AudioFormatAndroid aFormat = new AudioFormatAndroid(audioMimeType,
				audioFormat.getAudioSampleRateInHz(),
				audioFormat.getAudioChannelCount());

		aFormat.setAudioBitrateInBytes(audioBitRate);
		aFormat.setAudioProfile(MediaCodecInfo.CodecProfileLevel.AACObjectLC);

		mediaComposer.setTargetAudioFormat(aFormat);
	}

	/**
	 * The two int parameters become the output frame width and height; bit rate, frame rate and
	 * I-frame interval come from the fields.
	 */
	protected void configureVideoEncoder(MediaComposer mediaComposer,
			int targetBitRateWidth, int targetBitRateHeight) {

		VideoFormatAndroid vFormat = new VideoFormatAndroid(videoMimeType,
				targetBitRateWidth, targetBitRateHeight);

		vFormat.setVideoBitRateInKBytes(videoBitRateInKBytes);
		vFormat.setVideoFrameRate(videoFrameRate);
		vFormat.setVideoIFrameInterval(videoIFrameInterval);

		mediaComposer.setTargetVideoFormat(vFormat);
	}

	/**
	 * Creates the MergedVideos folder when absent and returns <folder>/<medianame>_<type>.mp4. The
	 * name clip gives clip_merged.mp4; a null name gives null_merged.mp4 through string
	 * concatenation.
	 */
	public String genDstPath(String medianame, String type) {

		String subfolder = makeSubAppFolder(
				makeAppFolder("Text&VideoEditor"), "MergedVideos");

		File dstFile = new File(subfolder);
		if (!dstFile.exists()) {
			dstFile.mkdirs();
		}

		return dstFile.getPath() + "/" + medianame + "_" + type + ".mp4";
	}

	/**
	 * Hours are not wrapped: 3723000 ms is 3723 s, giving 1 hour, 2 minutes and 3 seconds,
	 * formatted as 1:02:03.
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		Formatter mFormatter = new Formatter();

		return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
		@Override
		public void onFailure() {
		}
	}

	/**
	 * Cuts the first source to the chosen range into videooutputPath1. Bounds are truncated to
	 * whole seconds: start 2500 and end 9800 give -ss 2 and -t 7.
	 */
	private void executeCutVideoCommand1(final int startMs, final int endMs) {

		String muteSoundPath = makeSubAppFolder(
				makeAppFolder("Text&VideoEditor"), "temp")
				+ "/mute10sec.aac";

		// Scales to 480 wide with an even, aspect-keeping height, then encodes MPEG-4 video at
		// 2097152 bit/s and stereo audio at 48000 bit/s, 22050 Hz. The output path stays last for
		// onSuccess.
		final String[] complexCommand = { "-ss", "" + startMs / 1000, "-y",
				"-i", videoInputPath1 , "-i",muteSoundPath,
				"-t", "" + (endMs - startMs) / 1000,"-filter:v","scale=480:-2","-vcodec",
				"mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar",
				"22050", videooutputPath1 };
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				execFFmpegBinary(complexCommand);

			}
		});
	}

	/**
	 * Same cut as executeCutVideoCommand1 for the second source; writing to videooutputPath2 makes
	 * onSuccess route the result to trimListener2.
	 */
	private void executeCutVideoCommand2(final int startMs, final int endMs) {

		String muteSoundPath = makeSubAppFolder(
				makeAppFolder("Text&VideoEditor"), "temp")
				+ "/mute10sec.aac";

		final String[] complexCommand = { "-ss", "" + startMs / 1000, "-y",
				"-i", videoInputPath2 , "-i",muteSoundPath,
				 "-t", "" + (endMs - startMs) / 1000,"-filter:v","scale=480:-2","-vcodec",
				"mpeg4", "-b:v", "2097152", "-b:a", "48000", "-ac", "2", "-ar",
				"22050", videooutputPath2 };
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				execFFmpegBinary(complexCommand);

			}
		});
	}

	/**
	 * The library runs one command at a time. If one is already running, this call returns without
	 * starting the new command or telling the user.
	 */
	private void execFFmpegBinary(final String[] command) {
		try {
			ffmpeg.execute(command, new executeBinaryResponseHandler(command));
		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.btn_merge_videos) {
			trimAndMergeVideo();
		}

	}

	/**
	 * One handler per command, holding its arguments so onSuccess can tell a cut from the merge by
	 * the last element.
	 */
	class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {

		String[] command;

		executeBinaryResponseHandler(String[] command) {
			this.command = command;
		}

		@Override
		public void onStart() {
			progress_lay.setVisibility(View.VISIBLE);
			ConstantFlag.isbackpressEnable = true;
			// The divisor is the sum of both source lengths in whole seconds, for cuts as well as
			// the merge; the players are released once their durations are read.
			final MediaPlayer mp = MediaPlayer.create(
					Merge2VideosActivity.this, android.net.Uri.parse(videoInputPath1));
			videoLengthInSec = TimeUnit.MILLISECONDS.toSeconds(mp
					.getDuration());
			final MediaPlayer mp1 = MediaPlayer.create(
					Merge2VideosActivity.this, android.net.Uri.parse(videoInputPath2));
			videoLengthInSec += TimeUnit.MILLISECONDS.toSeconds(mp1
					.getDuration());
			mp.release();
			mp1.release();

		}

		@Override
		public void onProgress(String message) {
			// Only lines containing speed are parsed. The pattern stops at the dot, so
			// time=00:01:23.45 gives 00:01:23, or 83 s; with videoLengthInSec 166 the bar shows
			// 100*83/166 = 50.
			Pattern timePattern = Pattern.compile("time=([\\d\\w:]+)");

			if (message.contains("speed")) {

				Matcher matcher = timePattern.matcher(message);
				matcher.find();
				String[] timesplit = String.valueOf(matcher.group(1)).split(
						":");

				final long progress = (100 * ((TimeUnit.HOURS
						.toSeconds(Long.parseLong(timesplit[0]))
						+ TimeUnit.MINUTES.toSeconds(Long
								.parseLong(timesplit[1])) + Long
							.parseLong(timesplit[2])))
						/ videoLengthInSec);
				numberProgressBar.setProgress((int) progress);

			}

		}

		@Override
		public void onFailure(String s) {
			// The trimmers keep their current state; only the overlay and back handling are reset.
			progress_lay.setVisibility(View.GONE);
			ConstantFlag.isbackpressEnable = false;
			Toast.makeText(Merge2VideosActivity.this, "Failed to save Video",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onSuccess(String s) {
			// After a cut the screen moves on as getResult does; only the merge opens the editor.
			String output = command[command.length - 1];
			// Any output other than dstMediaPath and videooutputPath1 is routed to trimListener2.
			if (!output.equals(dstMediaPath)) {
				(output.equals(videooutputPath1) ? trimListener1 : trimListener2).getResult(android.net.Uri.parse(output));
				return;
			}

			progress_lay.setVisibility(View.GONE);
			ConstantFlag.isbackpressEnable = false;
			Intent intent = new Intent(Merge2VideosActivity.this,
					EditorActivity.class);
			// CLEAR_TOP removes activities above an existing EditorActivity in the task, so the
			// merged path arrives there.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("VideoPath", dstMediaPath);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			MyApplication.showInterstialAd();

		}

		@Override
		public void onFinish() {
			progress_lay.setVisibility(View.GONE);
			ConstantFlag.isbackpressEnable = false;

		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the flag is true, which is while a trim or FFmpeg command is under
		// way.
		if (!ConstantFlag.isbackpressEnable) {
			super.onBackPressed();
		}
	}
}
