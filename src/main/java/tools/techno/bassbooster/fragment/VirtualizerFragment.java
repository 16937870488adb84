/*
 * Runs a music player screen with play and pause, next and previous with shuffle and repeat, a
 * tappable song list, a position seek bar, volume and treble knobs, and a waveform drawn from the
 * playing audio. The fragment binds to MusicServices in onStart, and an Updater posted on a
 * Handler then polls the service every 100 ms to refresh the times, title, album art and play
 * icon. A track is chosen by setting mService.songIndex and writing MusicFile.id and
 * MusicFile.song_name before calling processPlayNowRequest, while shuffle and repeat flags are
 * mirrored into CommonClass. The treble knob writes band levels to the shared Equali.equalizer,
 * which unbindService releases.
 */
package tools.techno.bassbooster.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adapter.SongList;
import tools.techno.bassbooster.globalclass.CommonClass;
import tools.techno.bassbooster.globalclass.Equali;
import tools.techno.bassbooster.globalclass.MusicFile;
import tools.techno.bassbooster.service.MusicServices;
import tools.techno.bassbooster.utilities.DBAdapter;
import tools.techno.bassbooster.widgets.SeekArc;

/**
 * Listens to its own buttons, both knob types, the position SeekBar and every loaded animation;
 * each callback dispatches on the view id or on the animation instance.
 */
public class VirtualizerFragment extends Fragment implements View.OnClickListener,
		SeekArc.OnSeekArcChangeListener, Animation.AnimationListener,
		SeekBar.OnSeekBarChangeListener {

	Context ctx;
	AudioManager audioManager;
	/**
	 * True only while the user drags the position SeekBar; onProgressChanged seeks the player only
	 * then.
	 */
	public boolean seeking = false;
	SeekArc vol_knob, vol_bar, treble_knob, treble, volcntrl_knob,
			volcntrl_bar, virtu_knob, virtu_bar;
	ImageView volimg, trebleimg, musiclist, volcntrlimg, virtuimg,
			shuffle, play, fwd, prev;
	private ImageView repeat;
	TextView title, tre, vol, lyrics;
	DBAdapter db;
	RelativeLayout tymlayout;
	LinearLayout visualizerLayout;
	/**
	 * After any click, isShuffle and isRepeat are never both true, because turning one on turns
	 * the other off.
	 */
	private boolean isVisible, isShuffle, isRepeat;
	public boolean listActive;
	int Position;
	ListView songs_list;
	LinearLayout lay_list;
	/**
	 * Holds a locally constructed MusicServices until onServiceConnected swaps in the bound
	 * instance; onServiceDisconnected sets it to null.
	 */
	MusicServices mService;
	public ImageView imgAlbumArt;
	ImageView device_player;
	TextView strttym, endtym;
	SeekBar sng_progrss;
	/**
	 * Index of the song last tapped in the list; setSongList scrolls back to it each time it
	 * rebuilds the list.
	 */
	private int list_position = 0;
	Animation anim_shuffl, anim_repeat, anim_list, antianim_list, slidedown,
			slideup;

	private Visualizer mVisualizer;
	private VisualizerView mVisualizerView;

	public VirtualizerFragment() {
		super();
	}

	/**
	 * Replaces any earlier Visualizer with one on the current player's audio session, or on
	 * session 0 (the output mix) when the service has no player yet, and puts the drawing view
	 * into its layout; the new Visualizer is left disabled and callers enable it afterwards.
	 */
	private void setupVisualizerFxAndUI() {
		// Clearing first keeps the single VisualizerView from being added a second time, which
		// would throw because a view can have only one parent.
		visualizerLayout.removeAllViews();
		visualizerLayout.addView(mVisualizerView);
		// Frees the native effect before the field is overwritten.
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		
		if (mService.mp != null) {
			mVisualizer = new Visualizer(mService.mp.getAudioSessionId());
		} else {
			mVisualizer = new Visualizer(0);
		}
		// The capture size can only be changed while the Visualizer is disabled.
		mVisualizer.setEnabled(false);
		// Index 1 of the range is the largest capture size, which gives the most waveform samples
		// per callback.
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Only waveform data is requested (waveform true, FFT false), at half the maximum rate,
		// which is given in milliHertz; each capture goes straight to the view, which redraws.
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
					
					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {
						mVisualizerView.updateVisualizer(bytes);
					}
					
					@Override
					public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
							int samplingRate) {
					}

				},
				Visualizer.getMaxCaptureRate() / 2, true, false);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_virtualiser, container,
				false);

		// Kept for unbindService, which runs from onDestroy.
		ctx = this.getActivity();

		tymlayout = (RelativeLayout) view.findViewById(R.id.tymlayout);

		play = (ImageView) view.findViewById(R.id.play);
		play.setOnClickListener(this);
		
		device_player = (ImageView) view.findViewById(R.id.device_player);
		device_player.setOnClickListener(this);
		
		shuffle = (ImageView) view.findViewById(R.id.shuffle);
		shuffle.setOnClickListener(this);
		repeat = (ImageView) view.findViewById(R.id.repeat);
		repeat.setOnClickListener(this);
		fwd = (ImageView) view.findViewById(R.id.next);
		fwd.setOnClickListener(this);
		prev = (ImageView) view.findViewById(R.id.prev);
		prev.setOnClickListener(this);
		lyrics = (TextView) view.findViewById(R.id.lyrics);
		lay_list = (LinearLayout) view.findViewById(R.id.lay_list);
		songs_list = (ListView) view.findViewById(R.id.songlist);
		strttym = (TextView) view.findViewById(R.id.startdurr);
		endtym = (TextView) view.findViewById(R.id.enddurr);
		sng_progrss = (SeekBar) view.findViewById(R.id.sngprgress);
		volimg = (ImageView) view.findViewById(R.id.volimg);
		trebleimg = (ImageView) view.findViewById(R.id.trebleimg);
		vol_knob = (SeekArc) view.findViewById(R.id.volknob);
		vol_bar = (SeekArc) view.findViewById(R.id.volume_bar);
		treble_knob = (SeekArc) view.findViewById(R.id.trebleknob);
		treble = (SeekArc) view.findViewById(R.id.treble);
		musiclist = (ImageView) view.findViewById(R.id.musiclist);
		musiclist.setOnClickListener(this);
		virtuimg = (ImageView) view.findViewById(R.id.virtualimg);
		volcntrlimg = (ImageView) view.findViewById(R.id.volcntrl_img);
		virtu_knob = (SeekArc) view.findViewById(R.id.virtuknob);
		virtu_bar = (SeekArc) view.findViewById(R.id.virtu_bar);
		volcntrl_knob = (SeekArc) view.findViewById(R.id.vcntrl_knob);
		volcntrl_bar = (SeekArc) view.findViewById(R.id.volcntrl);
		visualizerLayout = (LinearLayout) view.findViewById(R.id.lay_visualizer);

		lyrics.setOnClickListener(this);

		imgAlbumArt = (ImageView) view.findViewById(R.id.imageArt);
		imgAlbumArt.invalidate();
		// title and lyrics come from the same view id, so both refer to the one TextView that the
		// Updater fills with the song name.
		title = (TextView) view.findViewById(R.id.lyrics);
		vol = (TextView) view.findViewById(R.id.vol);
		tre = (TextView) view.findViewById(R.id.tre);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"ACaslonPro-Regular_0.otf");
		title.setTypeface(font);
		vol.setTypeface(font);
		tre.setTypeface(font);

		mVisualizerView = new VisualizerView(getActivity());
		// Width fills the parent and height is 80 dp converted to pixels; at density 2.0 that is
		// 160 px.
		mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (80 * getResources().getDisplayMetrics().density)));

		// Both rotate animations load the same resource but are separate instances, so
		// onAnimationEnd can tell shuffle from repeat by identity.
		anim_shuffl = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim_repeat = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		anim_repeat.setAnimationListener(this);
		anim_list = AnimationUtils
				.loadAnimation(getActivity(), R.anim.clockwise);
		antianim_list = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anticlockwise);
		slidedown = AnimationUtils.loadAnimation(getActivity(),
				R.anim.list_anim);
		slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);

		// Every animation reports to this fragment so that onAnimationEnd can swap icons or hide
		// the list once it finishes.
		slideup.setAnimationListener(this);
		slidedown.setAnimationListener(this);
		anim_shuffl.setAnimationListener(this);
		anim_list.setAnimationListener(this);
		antianim_list.setAnimationListener(this);

		// A plain instance so that mService is not null before onServiceConnected replaces it with
		// the bound service.
		mService = new MusicServices();

		db = new DBAdapter(getActivity());

		vol_knob.setOnSeekArcChangeListener(this);
		vol_bar.setOnSeekArcChangeListener(this);
		treble_knob.setOnSeekArcChangeListener(this);
		treble.setOnSeekArcChangeListener(this);
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// The volume arc starts at the music stream's current volume; onProgressChanged turns each
		// step into 20 degrees of knob rotation.
		vol_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		sng_progrss.setOnSeekBarChangeListener(this);

		return view;
	}

	// Unbind service method
	public void unbindService() {
		// Uses the context saved in onCreateView and also releases the equalizer held in Equali.
		ctx.unbindService(mConnection);
		Equali.equalizer.release();
	}

	/** Defines callbacks for service binding, passed to bindService() */
	public ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// get service reference
			MusicServices.LocalBinder musicBinder = (MusicServices.LocalBinder) binder;
			mService = musicBinder.getService();

			// The visualizer is built only when none exists and a player already has a session, so
			// it attaches to that player rather than to the output mix.
			if (mVisualizer == null && mService.mp != null) {
                setupVisualizerFxAndUI();
                mVisualizer.setEnabled(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	/**
	 * Steps the volume knob through 16 levels of 20 degrees each, and returns true for every key,
	 * so every event passed here counts as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (vol_knob.getRotation() >= 0 && vol_knob.getRotation() <= 300) {
				// Rotation in degrees divided by 20 gives the level: at 100 degrees the level is
				// 5, so volume up sets progress 6 and rotation 120.
				int val = (int) vol_knob.getRotation() / 20;
				// Level 15 (300 degrees) is the top, so the range check together with this bound
				// keeps rotation within 0..300.
				if (val < 15) {
					vol_bar.setProgress(val + 1);
					vol_knob.setRotation((val + 1) * 20);
					vol_knob.invalidate();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (vol_knob.getRotation() >= 0 && vol_knob.getRotation() <= 300) {
				int val = (int) vol_knob.getRotation() / 20;
				// Level 0 is the floor, so volume down stops at rotation 0.
				if (val > 0) {
					vol_bar.setProgress(val - 1);
					vol_knob.setRotation((val - 1) * 20);
					vol_knob.invalidate();
				}
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAnimationEnd(Animation anim) {

		// Icon swaps wait for the rotation to finish and pick the icon from the flag that the
		// click has already flipped.
		if (anim == anim_shuffl) {
			if (isShuffle)
				shuffle.setImageResource(R.drawable.shuffle_active);
			else
				shuffle.setImageResource(R.drawable.shuffle);
		}
		if (anim == anim_list) {
			musiclist.setImageResource(R.drawable.musiclist_active);
		}
		if (anim == antianim_list) {
			musiclist.setImageResource(R.drawable.musiclist);
		}
		
		// The list is hidden only when its slide-up ends, so the animation stays visible;
		// slidedown instead shows the list before it starts.
		if (anim == slideup) {
			lay_list.setVisibility(View.GONE);
			tymlayout.setVisibility(View.VISIBLE);
		}
		
		if (anim == anim_repeat) {
			if (isRepeat)
				repeat.setImageResource(R.drawable.repeat_pressed);
			else
				repeat.setImageResource(R.drawable.repeat);
		}
        
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onResume() {
		super.onResume();

		// In both branches the visualizer is created only once, when none exists yet;
		// setupVisualizerFxAndUI then picks the player's session or session 0.
		if (mVisualizer == null && mService.mp == null) {
            setupVisualizerFxAndUI();
            mVisualizer.setEnabled(true);
        } else if (mVisualizer == null && mService.mp != null) {
            setupVisualizerFxAndUI();
            mVisualizer.setEnabled(true);
        }
		
	}

	/**
	 * The lint suppression covers the flag passed to bindService.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void onStart() {
		super.onStart();

		Intent intent = new Intent(getActivity(), MusicServices.class);
		// BIND_AUTO_CREATE creates the service if needed; mConnection then replaces mService once
		// binding completes.
		this.getActivity().bindService(intent, mConnection,
				Context.BIND_AUTO_CREATE);

		// One updater at a time: a restart drops the one still posted.
		updateHandler.removeCallbacksAndMessages(null);
		// The first refresh comes one second after start, and the Updater then reposts itself
		// every 100 ms.
		updateHandler.postDelayed(new Updater(), 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Updater loop first, then frees the visualizer and unbinds, which also releases
		// the equalizer.
		updateHandler.removeCallbacksAndMessages(null);
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		unbindService();
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekArc) {

		// The matching icon shows only while its arc is being dragged.
		switch (seekArc.getId()) {

		case R.id.volume_bar:

			volimg.setVisibility(View.VISIBLE);
			break;
		case R.id.treble:
			trebleimg.setVisibility(View.VISIBLE);
			break;
		case R.id.volcntrl:
			volcntrlimg.setVisibility(View.VISIBLE);
			break;
		case R.id.virtu_bar:
			virtuimg.setVisibility(View.VISIBLE);
			break;
		default:
		}
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekArc) {
		// The volume and treble icons become INVISIBLE and keep their layout space, while the
		// other two become GONE.
		switch (seekArc.getId()) {

		case R.id.volume_bar:
			volimg.setVisibility(View.INVISIBLE);
			break;
		case R.id.treble:
			trebleimg.setVisibility(View.INVISIBLE);
			break;
		case R.id.volcntrl:
			volcntrlimg.setVisibility(View.GONE);
			break;
		case R.id.virtu_bar:
			virtuimg.setVisibility(View.GONE);
			break;
		default:
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			
		case R.id.device_player:
			
			// On API 15 and lower a package is launched by name, and any failure, such as a null
			// launch intent, is swallowed; newer versions open the music player through the
			// MediaStore action.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				try {
					Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("music.equalizer.bassbooster");
					startActivity(i);
				}catch (Exception e){
					
				}
				
			} else {
				
				Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
				startActivity(intent);
			}
			break;

		case R.id.musiclist:
			
			// The list opens only when the service has at least one song; otherwise a toast is
			// shown.
			if(mService.songs_array != null && mService.songs_array.length > 0) {
			    setSongList();
            } else {
                Toast.makeText(getContext(), "There is no music in your device", Toast.LENGTH_SHORT).show();
            }

			break;
		case R.id.shuffle:

			// The icon itself changes later, in onAnimationEnd.
			shuffle.startAnimation(anim_shuffl);

			// Turning shuffle on also clears repeat, in both the local flag and CommonClass, and
			// resets the repeat icon at once.
			if (isShuffle) {
				isShuffle = false;
				CommonClass.shffl = 0;
			} else {
				isShuffle = true;
				CommonClass.shffl = 1;
				CommonClass.rept = 0;
				repeat.setImageResource(R.drawable.repeat);
				isRepeat = false;
				
			}

			break;
		case R.id.repeat:

			repeat.startAnimation(anim_repeat);

			// Mirrors the shuffle rule: turning repeat on clears shuffle.
			if (isRepeat) {
				isRepeat = false;
				CommonClass.rept = 0;
			} else {
				isRepeat = true;
				isShuffle = false;
				shuffle.setImageResource(R.drawable.shuffle);
				CommonClass.rept = 1;
				CommonClass.shffl = 0;
				
			}

			break;

		case R.id.next:
			// With 5 songs at index 4, the shuffle branch needs an index below 4 and is skipped,
			// repeat is off, and 4 is not below 4, so the index wraps to 0. At index 2 with
			// shuffle on, a random index from 0 to 4 is picked, which may be 2 again.
			if(mService.id_array != null && mService.id_array.length != 0) {
				if (isShuffle && mService.songIndex < (mService.id_array.length - 1)) {
					Random rand = new Random();
					mService.songIndex = rand.nextInt(mService.id_array.length);
					MusicFile.id = mService.id_array[mService.songIndex];
					MusicFile.song_name = mService.songs_array[mService.songIndex];
				} else if (isRepeat) {
					MusicFile.id = mService.id_array[mService.songIndex];
					MusicFile.song_name = mService.songs_array[mService.songIndex];
				}
				
			 else if (mService.songIndex < (mService.id_array.length - 1)) {
				mService.songIndex++;
				MusicFile.id = mService.id_array[mService.songIndex];
				MusicFile.song_name = mService.songs_array[mService.songIndex];
			} else {
				mService.songIndex = 0;
				MusicFile.id = mService.id_array[mService.songIndex];
				MusicFile.song_name = mService.songs_array[mService.songIndex];
			}

			// The service plays whatever MusicFile now names.
			if (mService != null) {
				mService.processPlayNowRequest();
			}

			// If the request has just created the first player, the visualizer attaches to its
			// session.
			if (mVisualizer == null && mService.mp != null) {
                setupVisualizerFxAndUI();
                mVisualizer.setEnabled(true);
			}
            } else {
                Toast.makeText(getContext(), "There is no music in your device", Toast.LENGTH_SHORT).show();
            }break;

		case R.id.prev:

			// Works like next in reverse: from index 0 the choice wraps to the last index, for
			// example 4 of 5 songs, and the shuffle branch still runs only when the current index
			// is not the last.
			if(mService.id_array != null && mService.id_array.length != 0) {
				if (isShuffle && mService.songIndex < (mService.id_array.length - 1)) {
					Random rand = new Random();
					mService.songIndex = rand.nextInt(mService.id_array.length);
					MusicFile.id = mService.id_array[mService.songIndex];
					MusicFile.song_name = mService.songs_array[mService.songIndex];
				} else if (isRepeat) {
					MusicFile.id = mService.id_array[mService.songIndex];
					MusicFile.song_name = mService.songs_array[mService.songIndex];
				}
				
			 else if (mService.songIndex > 0) {
				mService.songIndex--;
				MusicFile.id = mService.id_array[mService.songIndex];
				MusicFile.song_name = mService.songs_array[mService.songIndex];
			} else {
				mService.songIndex = (mService.songs_array.length - 1);
				MusicFile.id = mService.id_array[mService.songIndex];
				MusicFile.song_name = mService.songs_array[mService.songIndex];
			}

			if (mService != null) {
				mService.processPlayNowRequest();
			}
			
			if (mVisualizer == null && mService.mp != null) {
                setupVisualizerFxAndUI();
                mVisualizer.setEnabled(true);
			}
		} else {
				Toast.makeText(getContext(), "There is no music in your device", Toast.LENGTH_SHORT).show();
			}
		break;

		case R.id.play:

			// With a player, the button toggles play and pause.
			if (mService != null) {
				if (mService.mp != null) {
					mService.processPlayPauseRequest();
				} else {
					// With no player yet, playback starts at the current index; with no songs
					// the service shows the "no music" message.
					if (mService.id_array != null && mService.id_array.length > 0) {
						MusicFile.id = mService.id_array[mService.songIndex];
						MusicFile.song_name = mService.songs_array[mService.songIndex];
					}
					mService.processPlayNowRequest();
				}
			}

			if (mVisualizer == null && mService.mp != null) {
                setupVisualizerFxAndUI();
                mVisualizer.setEnabled(true);
			}
			break;
		}

	}

	/**
	 * Toggles the list open or closed and rebuilds the adapter from the service arrays on every
	 * call. Opening shows the list before slidedown and hides the time row; closing leaves the
	 * hiding to the end of slideup.
	 */
	public void setSongList() {

		if (listActive) {
			lay_list.startAnimation(slideup);
			isVisible = false;
			listActive = false;
			musiclist.startAnimation(antianim_list);
		} else {
			lay_list.setVisibility(View.VISIBLE);
			lay_list.startAnimation(slidedown);
			isVisible = true;
			musiclist.startAnimation(anim_list);
			listActive = true;
			 tymlayout.setVisibility(View.GONE);
		}
		SongList adapter = new SongList(getActivity(), R.layout.songlist, mService.songs_array,
				mService.song_count, mService.artist_array);
		// The adapter is set only when songs exist.
		if (mService.songs_array.length > 0) {
			songs_list.setAdapter(adapter);
			songs_list.setSelection(list_position);
		}
		// A tap plays the tapped song, and the list always closes, because the steps after the try
		// repeat the closing whether or not an IllegalArgumentException or IllegalStateException
		// was caught.
		songs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {

				Position = position;
				// list_position makes the next rebuild of the list scroll back to this song.
				list_position = position;
				try {
					mService.songIndex = position;

					MusicFile.id = mService.id_array[position];
					MusicFile.song_name = mService.songs_array[position];

					if (mService != null) {
						mService.processPlayNowRequest();
						lay_list.setVisibility(View.GONE);
						isVisible = false;
					}
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
					lay_list.setVisibility(View.GONE);
					isVisible = false;
					tymlayout.setVisibility(View.VISIBLE);
					listActive = false;
					musiclist.startAnimation(antianim_list);
				} catch (IllegalStateException e2) {
					e2.printStackTrace();
					lay_list.setVisibility(View.GONE);
					isVisible = false;
					tymlayout.setVisibility(View.VISIBLE);
					listActive = false;
					musiclist.startAnimation(antianim_list);
				}
				// Runs after success and after either caught exception.
				lay_list.setVisibility(View.GONE);
				isVisible = false;
				tymlayout.setVisibility(View.VISIBLE);
				listActive = false;
				musiclist.startAnimation(antianim_list);
			}
		});

	}

	@Override
	public void onProgressChanged(SeekArc seekArc, int progress,
			boolean fromUser) {

		switch (seekArc.getId()) {

		case R.id.volume_bar:
			// Progress is used directly as the stream volume index, with flags 0 so no system
			// volume UI appears; the knob turns 20 degrees per step.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					0);
			vol_knob.setRotation(progress * 20);
			vol_knob.invalidate();
			break;

		case R.id.treble:

			try {
				// Each change reads the lowest allowed band level, sets the top two bands from
				// progress and zeroes the lower three; levels are in millibels.
				minEQLevel = Equali.equalizer.getBandLevelRange()[0];
				// Band 4 is set to progress above the minimum: with a minimum of -1500 and
				// progress 1000 it becomes -500.
				Equali.equalizer.setBandLevel((short) 4,
						(short) (minEQLevel + progress));
				// Band 3 is three quarters of progress shifted down by 1500: progress 1000 gives
				// 750 - 1500 = -750, and the double result is cast back to short.
				Equali.equalizer.setBandLevel((short) 3,
						(short) (progress * 0.75 - 1500));
				Equali.equalizer.setBandLevel((short) 2, (short) 0);
				Equali.equalizer.setBandLevel((short) 1, (short) 0);
				Equali.equalizer.setBandLevel((short) 0, (short) 0);
				// Integer division: progress 1000 turns the knob 100 degrees.
				treble_knob.setRotation(progress / 10);
				treble_knob.invalidate();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
		}

	}

	/**
	 * Refreshed from the equalizer's band level range on each treble change.
	 */
	short minEQLevel;

	int offtogl = 0;

	/**
	 * Draws the latest waveform capture as connected line segments across the full view width,
	 * centred vertically.
	 */
	public class VisualizerView extends View {
		private byte[] mBytes;
		private float[] mPoints;
		private Rect mRect = new Rect();

		private Paint mForePaint = new Paint();

		public VisualizerView(Context context) {
			super(context);
			init();
		}

		private void init() {
			mBytes = null;

			mForePaint.setStrokeWidth(1f);
			mForePaint.setAntiAlias(true);
			mForePaint.setColor(Color.rgb(51, 180, 255));
		}

		/**
		 * Stores the array and schedules a redraw; onDraw reads it later.
		 */
		public void updateVisualizer(byte[] bytes) {
			mBytes = bytes;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (mBytes != null) {
				// The point buffer grows only when a larger capture arrives and is otherwise
				// reused, with four floats (x1, y1, x2, y2) per sample.
				if (mPoints == null || mPoints.length < mBytes.length * 4) {
					mPoints = new float[mBytes.length * 4];
				}

				mRect.set(0, 0, getWidth(), getHeight());

				// One segment joins each neighbouring pair of samples, so n samples give n - 1
				// segments.
				for (int i = 0; i < mBytes.length - 1; i++) {
					// Samples are spread evenly across the width: 1024 samples on a 1023 px width
					// put sample i at x = i.
					mPoints[i * 4] = mRect.width() * i / (mBytes.length - 1);
					// Waveform bytes are unsigned 8-bit values with silence at 128. Adding 128 and
					// casting back to byte centres them on 0, and integer math scales the result
					// to half the height: with height 200, a stored -1 (unsigned 255) becomes 127,
					// giving 100 + 127 * 100 / 128 = 199.
					mPoints[i * 4 + 1] = mRect.height()
							/ 2
							+ ((byte) (mBytes[i] + 128)) * (mRect.height() / 2)
							/ 128;
					mPoints[i * 4 + 2] = mRect.width() * (i + 1)
							/ (mBytes.length - 1);
					mPoints[i * 4 + 3] = mRect.height()
							/ 2
							+ ((byte) (mBytes[i + 1] + 128))
							* (mRect.height() / 2) / 128;
				}

				canvas.drawLines(mPoints, mForePaint);
			}		
		}
	}

	// Handler that schedules the periodic UI updates
	private Handler updateHandler = new Handler();

	// Runnable class that updates song position
	private class Updater implements Runnable {
		@Override
		public void run() {

			// Nothing is refreshed until the service has a player, but the loop keeps
			// rescheduling.
			if (mService.mp != null) {
				int startTime = mService.getPosition();
				int endTime = mService.mp.getDuration();

				strttym.setText(MusicFile.formatDuration(startTime));
				endtym.setText(MusicFile.formatDuration(endTime));
				// Max is the duration in ms and progress is the current position; these calls also
				// reach onProgressChanged, which ignores them unless seeking.
				sng_progrss.setMax(endTime);
				sng_progrss.setProgress(startTime);
				// songShown changes to 1 the first time the Updater shows a player's song.
				if (mService.songShown == 0) {
					mService.songShown = 1;
				}
				lyrics.setText(MusicFile.song_name);

				// A bundled image is shown when CommonClass has no album art.
				if (CommonClass.imgAlbumArt == null) {
					imgAlbumArt.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.visualizer));
				} else {
					imgAlbumArt.setImageBitmap(CommonClass.imgAlbumArt);
				}
				imgAlbumArt.invalidate();

				// The visualizer row is visible only while playing or preparing, and the play
				// button shows pause in those states.
				switch (mService.mState) {
				case Paused:
					visualizerLayout.setVisibility(View.GONE);
					play.setImageResource(R.drawable.play_selector);
					break;
				case Playing:
					visualizerLayout.setVisibility(View.VISIBLE);
					play.setImageResource(R.drawable.pause_selector);
					break;
				case Preparing:
					visualizerLayout.setVisibility(View.VISIBLE);
					play.setImageResource(R.drawable.pause_selector);
					break;
				case Stopped:
					visualizerLayout.setVisibility(View.GONE);
					play.setImageResource(R.drawable.play_selector);

					break;

				default:
					break;
				}
			}
			// Reposts itself every time; in this code the queue is cleared only in onStart and
			// onDestroy.
			updateHandler.postDelayed(this, 100);
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The updater calls setProgress every 100 ms, so the player is only seeked while seeking is
		// true; otherwise those calls would feed back into setPosition.
		if (seeking) {
			if (mService != null)
				mService.setPosition(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isResumed();
		}
	}

}
