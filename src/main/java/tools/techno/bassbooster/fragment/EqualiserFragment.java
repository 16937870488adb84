/*
 * Drives a global Android Equalizer, held in the shared Equali.equalizer, from ten vertical bars,
 * a preset drop-down and a balance arc. onCreateView finds the views, binds MusicServices, then
 * calls setupEqualizerUi before setupEqualizerFxAndUI, because the second reads the level range
 * and the equalizer that the first sets up. Bar movements become band levels in onProgressChanged,
 * and built-in presets go through Equalizer.usePreset. Saved presets are bar positions stored
 * through DBAdapter, listed in presets_name with their row ids at matching indexes in id.
 * toggleEffects switches the equalizer, the bars and the preset label together and mirrors the
 * state into CommonClass.power.
 */
package tools.techno.bassbooster.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adapter.PresetList;
import tools.techno.bassbooster.globalclass.CommonClass;
import tools.techno.bassbooster.globalclass.Equali;
import tools.techno.bassbooster.service.MusicServices;
import tools.techno.bassbooster.utilities.DBAdapter;
import tools.techno.bassbooster.widgets.SeekArc;
import tools.techno.bassbooster.widgets.VerticalSeekBar;

/**
 * Listens to its own bars, arcs and buttons, so each callback picks its widget by view id.
 */
public class EqualiserFragment extends Fragment implements
		View.OnClickListener, SeekArc.OnSeekArcChangeListener,
		SeekBar.OnSeekBarChangeListener, Animation.AnimationListener {
	/**
	 * Five band levels read back after a built-in preset; setBand spreads them over all ten bars.
	 */
	int[] bandValue;
	VerticalSeekBar bar1, bar2, bar3, bar4, bar5, bar6, bar7, bar8, bar9, bar10;
	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;
	private TextView bass, LR;
	private EditText et;
	ImageView virtuimg, volcntrlimg, volimg, trebleimg;
	/**
	 * offtogl is 0 while effects are on and 1 while off. Flag_Dynamic_Set and Flag_Dynamic_Set1
	 * are 1 for a built-in preset entry and 0 for a saved one.
	 */
	int offtogl, Flag_Dynamic_Set, Flag_Dynamic_Set1;
	/**
	 * 0 means effects on, 1 means off, the same value written to CommonClass.power.
	 */
	public int power = 0;
	private PopupWindow presetPopupWindow;
	/**
	 * Band level range in millibels as reported by the equalizer; bar progress is taken relative
	 * to minEQLevel.
	 */
	short numberOfBands, minEQLevel, maxEQLevel;
	Animation slidedown, slideup;

	Button cancel_preset, save_preset;
	/**
	 * Centre frequencies in milliHertz, the unit Equalizer.getBand expects, so 31000 asks for the
	 * band holding 31 Hz.
	 */
	int Frequency[] = { 31000, 63000, 125000, 250000, 500000, 1000000,
			2000000, 4000000, 8000000, 16000000 };
	DBAdapter db;
	TextView showpreset;
	/**
	 * Entry 0 is the save action, then any saved preset names, then the ten built-in names; both
	 * click handlers index it by list position.
	 */
	ArrayList presets_name;
	/**
	 * Row ids matching presets_name by index for saved presets, and null placeholders for the
	 * built-ins, which are never looked up.
	 */
	public ArrayList id;
	SeekArc vol_knob, vol_bar, treble_knob, treble, virtu_bar, virtu_knob,
			volcntrl_bar, volcntrl_knob;
	ImageView on_off;
	LinearLayout visualizerLayout;
	Dialog dial;
	ListView presetlist;

	MusicServices mService;

	// Hands the running service to mService, so the balance arc reaches its player.
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = ((MusicServices.LocalBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// A fresh unbound instance keeps mService non-null, so the balance handler can still
			// dereference it.
			mService = new MusicServices();
		}
	};

	/**
	 * Sets each bar's range to the full level span and places its thumb at the band's current
	 * level plus 3000. One try block covers all ten bands, so a failure on any band leaves the
	 * later bars and labels untouched.
	 */
	private void setupEqualizerFxAndUI(View v) {
		try {
			tv1 = (TextView) v.findViewById(R.id.tv1);
			tv1.setText("31Hz");
			// Example: a reported range of -1500 to 1500 gives a bar max of 3000.
			bar1.setMax(maxEQLevel - minEQLevel);
			bar1.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[0]))
					+ 3000);
			tv2 = (TextView) v.findViewById(R.id.tv2);
			tv2.setText("63Hz");
			bar2.setMax(maxEQLevel - minEQLevel);
			bar2.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[1]))
					+ 3000);

			tv3 = (TextView) v.findViewById(R.id.tv3);
			tv3.setText("125Hz");
			bar3.setMax(maxEQLevel - minEQLevel);
			bar3.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[2]))
					+ 3000);

			tv4 = (TextView) v.findViewById(R.id.tv4);
			tv4.setText("250Hz");
			bar4.setMax(maxEQLevel - minEQLevel);
			bar4.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[3])) + 3000);

			tv5 = (TextView) v.findViewById(R.id.tv5);
			tv5.setText("500Hz");
			bar5.setMax(maxEQLevel - minEQLevel);
			bar5.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[4])) + 3000);

			// bar6 is set here, and its label tv6 is filled together with bar7 below.
			bar6.setMax(maxEQLevel - minEQLevel);
			bar6.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[5])) + 3000);

			tv6 = (TextView) v.findViewById(R.id.tv6);
			tv6.setText("1Khz");
			bar7.setMax(maxEQLevel - minEQLevel);
			bar7.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[6])) + 3000);

			tv7 = (TextView) v.findViewById(R.id.tv7);
			tv7.setText("2Khz");
			bar8.setMax(maxEQLevel - minEQLevel);
			bar8.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[7])) + 3000);

			tv8 = (TextView) v.findViewById(R.id.tv8);
			tv8.setText("4Khz");
			bar9.setMax(maxEQLevel - minEQLevel);
			bar9.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[8])) + 3000);

			tv9 = (TextView) v.findViewById(R.id.tv9);
			tv9.setText("8Khz");
			bar10.setMax(maxEQLevel - minEQLevel);
			bar10.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[9])) + 3000);

			tv10 = (TextView) v.findViewById(R.id.tv10);
			tv10.setText("16Khz");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips between off and on according to offtogl. Turning off disables the equalizer, freezes
	 * all ten bars and unhooks the preset label so no preset can be picked. Turning on reverses
	 * each of these steps.
	 */
	public void toggleEffects() {
		if (offtogl == 0) {
			on_off.setImageResource(R.drawable.off);
			if (Equali.equalizer.getEnabled()) {
				Equali.equalizer.setEnabled(false);
			}
			bar1.setEnabled(false);
			bar2.setEnabled(false);
			bar3.setEnabled(false);
			bar4.setEnabled(false);
			bar5.setEnabled(false);
			bar6.setEnabled(false);
			bar7.setEnabled(false);
			bar8.setEnabled(false);
			bar9.setEnabled(false);
			bar10.setEnabled(false);
			showpreset.setOnClickListener(null);
			showpreset.setTextColor(Color.GRAY);
			// Both the fragment field and the shared CommonClass.power receive 1, meaning off.
			power = CommonClass.power = 1;
			offtogl = 1;
		} else if (offtogl == 1) {
			on_off.setImageResource(R.drawable.on);
			offtogl = 0;
			power = CommonClass.power = 0;
			if (!Equali.equalizer.getEnabled()) {
				Equali.equalizer.setEnabled(true);
			}
			bar1.setEnabled(true);
			bar2.setEnabled(true);
			bar3.setEnabled(true);
			bar4.setEnabled(true);
			bar5.setEnabled(true);
			bar6.setEnabled(true);
			bar7.setEnabled(true);
			bar8.setEnabled(true);
			bar9.setEnabled(true);
			bar10.setEnabled(true);
			showpreset.setOnClickListener(this);
			showpreset.setTextColor(Color.parseColor("#FFE99319"));
		}
	}

	/**
	 * Builds a fresh save dialog each time "Save Preset" is chosen. A new name is stored with the
	 * current progress of all ten bars.
	 */
	public void makedialog() {
		dial = new Dialog(getActivity());
		dial.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dial.setContentView(R.layout.preset_save);
		// The dialog cannot be cancelled with back or an outside touch; it closes only through its
		// two buttons or a successful or duplicate save.
		dial.setCancelable(false);
		et = (EditText) dial.findViewById(R.id.preset_name);
		save_preset = (Button) dial.findViewById(R.id.save);
		cancel_preset = (Button) dial.findViewById(R.id.cancel);
		dial.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dial.dismiss();

			}
		});
		save_preset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name does nothing and leaves the dialog open.
				if (et.getText().toString().length() > 0) {
					db.open();
					boolean check = false;
					// The name is checked against every entry in presets_name, built-in names and
					// "Save Preset" included, so none of them can be reused.
					for (int i = 0; i < presets_name.size(); i++) {
						if (presets_name.get(i).equals(
								et.getText().toString())) {
							Toast.makeText(getActivity()
									.getApplicationContext(), "Already Exist",
									Toast.LENGTH_SHORT).show();

							dial.dismiss();
							check = true;
						}
					}
					if (!check) {
						// Stores raw bar progress values, not millibels; setNewBandValue later
						// puts them straight back onto the bars.
						db.insertContact(et.getText().toString(),
								bar1.getProgress(), bar2.getProgress(),
								bar3.getProgress(), bar4.getProgress(),
								bar5.getProgress(), bar6.getProgress(),
								bar7.getProgress(), bar8.getProgress(),
								bar9.getProgress(), bar10.getProgress());
						dial.dismiss();
					}
					db.close();
				}
			}
		});
		cancel_preset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dial.dismiss();
			}
		});

	}

	/**
	 * A tap on the preset label rebuilds the list from the database and toggles the drop-down. A
	 * tap on the power image calls toggleEffects.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.presetname:
			db.open();
			Cursor manageCursor = db.getAllContacts();

			// Both lists are rebuilt on every open, so presets saved or deleted since the last
			// open show up here.
			if (id.size() > 0) {
				id.clear();
			}
			presets_name.clear();
			presets_name.add("Save Preset");
			presets_name.add("Normal");
			presets_name.add("Classical");
			presets_name.add("Dance");
			presets_name.add("Flat");
			presets_name.add("Folk");
			presets_name.add("Heavy Metal");
			presets_name.add("Hip Hop");
			presets_name.add("Jazz");
			presets_name.add("Pop");
			presets_name.add("Rock");
			// id gets ten nulls against eleven names. Example: one saved row A makes names [Save
			// Preset, A, Normal, …] and id [null, A, null, …], so A sits at index 1 in both;
			// "Rock" has no id entry, but built-ins never reach id.
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			id.add(null);
			// saved presets go right after "Save Preset", with their row ids at the same index
			if (manageCursor.moveToFirst()) {
				do {
					// Column 11 holds the name and column 0 the row id. Inserting at index 1
					// reverses cursor order, so the last row read is listed first.
					presets_name.add(1, manageCursor.getString(11));
					id.add(1, manageCursor.getLong(0));
				} while (manageCursor.moveToNext());

			}
			db.close();
			manageCursor.close();

			presetlistdialog();
			// A second tap while the drop-down is showing closes it instead of showing it again.
			if (presetPopupWindow.isShowing()) {
				presetPopupWindow.dismiss();
			} else {

				presetPopupWindow.showAsDropDown(v, 4, 0);
			}
			break;
		case R.id.on_off:

			toggleEffects();

			break;

		default:
			break;
		}
	}

	/**
	 * slideup and slidedown register this listener, but all three animation callbacks do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Steps must follow this order: the bars are found before setupEqualizerUi attaches listeners
	 * to them, and setupEqualizerUi runs before setupEqualizerFxAndUI.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_equaliser, container,
				false);

		volimg = (ImageView) view.findViewById(R.id.volimg);
		trebleimg = (ImageView) view.findViewById(R.id.trebleimg);
		vol_knob = (SeekArc) view.findViewById(R.id.volknob);
		vol_bar = (SeekArc) view.findViewById(R.id.volume_bar);
		treble_knob = (SeekArc) view.findViewById(R.id.trebleknob);
		treble = (SeekArc) view.findViewById(R.id.treble);
		showpreset = (TextView) view.findViewById(R.id.presetname);
		showpreset.setOnClickListener(this);
		bar1 = (VerticalSeekBar) view.findViewById(R.id.bar1);
		bar2 = (VerticalSeekBar) view.findViewById(R.id.bar2);
		bar3 = (VerticalSeekBar) view.findViewById(R.id.bar3);
		bar4 = (VerticalSeekBar) view.findViewById(R.id.bar4);
		bar5 = (VerticalSeekBar) view.findViewById(R.id.bar5);
		bar6 = (VerticalSeekBar) view.findViewById(R.id.bar6);
		bar7 = (VerticalSeekBar) view.findViewById(R.id.bar7);
		bar8 = (VerticalSeekBar) view.findViewById(R.id.bar8);
		bar9 = (VerticalSeekBar) view.findViewById(R.id.bar9);
		bar10 = (VerticalSeekBar) view.findViewById(R.id.bar10);
		on_off = (ImageView) view.findViewById(R.id.on_off);
		on_off.setOnClickListener(this);
		virtuimg = (ImageView) view.findViewById(R.id.virtualimg);
		volcntrlimg = (ImageView) view.findViewById(R.id.volcntrl_img);
		virtu_knob = (SeekArc) view.findViewById(R.id.virtuknob);
		virtu_bar = (SeekArc) view.findViewById(R.id.virtu_bar);
		volcntrl_knob = (SeekArc) view.findViewById(R.id.vcntrl_knob);
		volcntrl_bar = (SeekArc) view.findViewById(R.id.volcntrl);
		visualizerLayout = (LinearLayout) view.findViewById(R.id.lay_visualizer);
		slidedown = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.list_anim);
		slideup = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.slideup);
		slideup.setAnimationListener(this);
		slidedown.setAnimationListener(this);

		bass = (TextView) view.findViewById(R.id.bass);
		LR = (TextView) view.findViewById(R.id.LR);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"ACaslonPro-Regular_0.otf");
		bass.setTypeface(font);
		LR.setTypeface(font);

		// mService starts as a plain instance so the balance handler can dereference it before the
		// bind connects.
		mService = new MusicServices();
		getActivity().bindService(new Intent(getActivity(), MusicServices.class), mConnection,
				Context.BIND_AUTO_CREATE);
		db = new DBAdapter(getActivity());
		showpreset.setText("Custom");
		id = new ArrayList();

		// Only five slots are read back after a built-in preset.
		bandValue = new int[5];

		presets_name = new ArrayList();
		presets_name.add("Save Preset");
		presets_name.add("Normal");
		presets_name.add("Classical");
		presets_name.add("Dance");
		presets_name.add("Flat");
		presets_name.add("Folk");
		presets_name.add("Heavy Metal");
		presets_name.add("Hip Hop");
		presets_name.add("Jazz");
		presets_name.add("Pop");
		presets_name.add("Rock");
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);
		id.add(null);

		// Creates the equalizer and level range first, then places the bars from its current band
		// levels.
		setupEqualizerUi();
		setupEqualizerFxAndUI(view);

		volcntrl_knob.setOnSeekArcChangeListener(this);
		volcntrl_bar.setOnSeekArcChangeListener(this);
		virtu_bar.setOnSeekArcChangeListener(this);
		virtu_knob.setOnSeekArcChangeListener(this);

		// 150 is the balance centre, so knob rotation and arc progress both start centred.
		volcntrl_knob.setRotation(150);
		volcntrl_bar.setProgress(150);
		volcntrl_knob.invalidate();

		// The virtualiser arc shows the 8 kHz band, which bar9 also controls, offset by 1500.
		try {
			virtu_bar.setProgress(Equali.equalizer.getBandLevel(Equali.equalizer
					.getBand(Frequency[8])) + 1500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;

	}

	/**
	 * Writes a moved bar to its band as minEQLevel plus progress. Example: with a range of -1500
	 * to 1500, progress 1500 sets 0 mB and progress 0 sets -1500 mB. Any equalizer error is
	 * printed and ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			switch (seekBar.getId()) {
			case R.id.bar1:
				// getBand picks whichever band holds this frequency, so two bars could map to one
				// band if the device has few bands.
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[0]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar2:

				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[1]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar3:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[2]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar4:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[3]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar5:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[4]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar6:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[5]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar7:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[6]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar8:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[7]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar9:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[8]),
						(short) (minEQLevel + progress));
				break;
			case R.id.bar10:
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[9]),
						(short) (minEQLevel + progress));
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the balance and virtualiser arcs act here; the volume and treble cases do nothing.
	 */
	@Override
	public void onProgressChanged(SeekArc seekArc, int progress,
			boolean fromUser) {
		switch (seekArc.getId()) {
		case R.id.volume_bar:

			break;
		case R.id.treble:

			break;

		// left/right balance: 150 is centre
		case R.id.volcntrl:
			// At or below centre, the left channel stays full and the right scales down linearly.
			// Example: progress 75 gives setVolume(1, 0.5).
			if (progress <= 150) {
				if (mService.mp != null) {
					mService.mp.setVolume(1, (float) (progress / 150.0));
				}
				volcntrl_knob.setRotation(progress);
				volcntrl_knob.invalidate();
			}

			else {
				if (mService.mp != null) {
					// Above centre, the right channel stays full and the left drops. Example:
					// progress 225 gives 1 - 75/150 = 0.5 on the left.
					mService.mp.setVolume((float) (1.0 - (progress - 150) / 150.0), 1);
				}
				volcntrl_knob.setRotation(progress);
				volcntrl_knob.invalidate();

			}
			break;

		// Writes to the same band as bar9 (Frequency[8]), so these two controls overwrite each
		// other.
		case R.id.virtu_bar:
			try {
				Equali.equalizer.setBandLevel(Equali.equalizer.getBand(Frequency[8]),
						(short) (minEQLevel + progress));
				// Integer arithmetic, so progress 1500 gives a rotation of 300 degrees and
				// progress 7 gives 1.
				virtu_knob.setRotation((progress * 2) / 10);
				virtu_knob.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the indicator image for whichever arc is being dragged; onStopTrackingTouch hides it
	 * again.
	 */
	@Override
	public void onStartTrackingTouch(SeekArc seekArc) {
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
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * The volume and treble images become INVISIBLE and keep their layout space; the balance and
	 * virtualiser images become GONE and give it up.
	 */
	@Override
	public void onStopTrackingTouch(SeekArc seekArc) {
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
			break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Inflates the list view, attaches an adapter and the two click handlers, and creates the
	 * popup only on the first call.
	 */
	public void presetlistdialog() {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View popupView = layoutInflater.inflate(R.layout.presetlist, null);
		presetlist = (ListView) popupView.findViewById(R.id.listView1);
		PresetList adapter = new PresetList(getActivity(),
				R.layout.item_spinner, presets_name);
		presetlist.setAdapter(adapter);
		// A long press deletes a saved preset. Built-in entries and "Save Preset" are never
		// deleted.
		presetlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showpreset.setText("Custom");
				if (presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				// built-in entries are compared by identity with the literals added to the list
				if (presets_name.get(position) == "Save Preset") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Normal") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Classical") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Dance") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Flat") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Folk") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Heavy Metal") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Hip Hop") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Jazz") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Pop") {
					Flag_Dynamic_Set1 = 1;
				} else if (presets_name.get(position) == "Rock") {
					Flag_Dynamic_Set1 = 1;
				} else {
					Flag_Dynamic_Set1 = 0;
				}
				// More than eleven names means at least one saved preset exists.
				if (presets_name.size() > 11) {
					if (Flag_Dynamic_Set1 != 1) {
						db.open();
						// Uses the row id at the same index as the pressed name. The visible list
						// changes only when the label is tapped again and the list is rebuilt.
						db.deleteContact((Long) EqualiserFragment.this.id.get(position));
						Flag_Dynamic_Set1 = 0;
						db.close();
					}
				}
				return false;
			}
		});
		// A tap shows the chosen name on the label and closes the drop-down. It then either opens
		// the save dialog, applies a built-in preset by index 0 to 9, or loads a saved preset's
		// bar positions.
		presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is always "Save Preset".
				if (position == 0) {
					try {

						showpreset.setText((CharSequence) presets_name.get(position));

					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

				}
				showpreset.setText((CharSequence) presets_name.get(position));

				if (presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}

				if (presets_name.get(position) == "Save Preset") {
					makedialog();
					dial.show();
					Flag_Dynamic_Set = 1;

				}
				else if (presets_name.get(position) == "Normal") {
					
						// Built-in names map to usePreset indexes 0 to 9 in list order, from
						// Normal to Rock.
						Equali.equalizer.usePreset((short) 0);
						// Bands 0 to 4 are read directly by index, not through Frequency.
						for (int i = 0; i < 5; i++) {
							bandValue[i] = Equali.equalizer
									.getBandLevel((short) i);
						}
						setBand(bandValue);
						Flag_Dynamic_Set = 1;
					} 
				 else if (presets_name.get(position) == "Classical") {
					Equali.equalizer.usePreset((short) 1);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Dance") {
					Equali.equalizer.usePreset((short) 2);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Flat") {
					Equali.equalizer.usePreset((short) 3);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Folk") {
					Equali.equalizer.usePreset((short) 4);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Heavy Metal") {
					Equali.equalizer.usePreset((short) 5);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Hip Hop") {
					Equali.equalizer.usePreset((short) 6);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Jazz") {
					Equali.equalizer.usePreset((short) 7);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Pop") {
					Equali.equalizer.usePreset((short) 8);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else if (presets_name.get(position) == "Rock") {
					Equali.equalizer.usePreset((short) 9);
					for (int i = 0; i < 5; i++) {
						bandValue[i] = Equali.equalizer.getBandLevel((short) i);
					}
					setBand(bandValue);
					Flag_Dynamic_Set = 1;
				} else {
					Flag_Dynamic_Set = 0;
				}

				// Reached only for a saved preset, because every built-in branch sets the flag to
				// 1.
				if (presets_name.size() > 11) {
					if (Flag_Dynamic_Set != 1) {
						db.open();
						Cursor manageCursor = db.getContact((Long) EqualiserFragment.this.id
								.get(position));
						// Columns 1 to 10 hold the progress of bar1 to bar10, as stored by
						// makedialog.
						setNewBandValue(manageCursor.getInt(1),
								manageCursor.getInt(2), manageCursor.getInt(3),
								manageCursor.getInt(4), manageCursor.getInt(5),
								manageCursor.getInt(6), manageCursor.getInt(7),
								manageCursor.getInt(8), manageCursor.getInt(9),
								manageCursor.getInt(10));
						Flag_Dynamic_Set = 0;
						manageCursor.close();
						db.close();
					}
				}

			}
		});

		// The popup's width follows the label's width at its first creation, minus 8 pixels.
		if (presetPopupWindow == null) {
			presetPopupWindow = new PopupWindow(popupView,
					showpreset.getWidth() - 8, ViewGroup.LayoutParams.WRAP_CONTENT);
			presetPopupWindow.setOutsideTouchable(true);
			// The background drawable, together with outside-touchable, lets a touch outside close
			// the popup.
			presetPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			presetPopupWindow.setFocusable(true);
		}

	}

	/**
	 * Puts each read-back level plus 1500 onto the bars. Example: a level of 300 becomes progress
	 * 1800. Skips all bars if the view has not been built.
	 */
	public void setBand(int[] value) {
		if (bar1 != null) {
			bar1.setProgress(value[0] + 1500);
			bar2.setProgress(value[1] + 1500);
			bar3.setProgress(value[2] + 1500);
			bar4.setProgress(value[3] + 1500);
			bar5.setProgress(value[4] + 1500);
			// bars 6 to 10 repeat values 0 to 4, the same five levels again.
			bar6.setProgress(value[0] + 1500);
			bar7.setProgress(value[1] + 1500);
			bar8.setProgress(value[2] + 1500);
			bar9.setProgress(value[3] + 1500);
			bar10.setProgress(value[4] + 1500);
			bar1.updateThumb();
			bar2.updateThumb();
			bar3.updateThumb();
			bar4.updateThumb();
			bar5.updateThumb();
			bar6.updateThumb();
			bar7.updateThumb();
			bar8.updateThumb();
			bar9.updateThumb();
			bar10.updateThumb();
		}
	}

	/**
	 * Restores the raw progress values saved by makedialog; updateThumb redraws each thumb after
	 * its progress is set.
	 */
	public void setNewBandValue(int value1, int value2, int value3, int value4,
			int value5, int value6, int value7, int value8, int value9,
			int value10) {
		bar1.setProgress(value1);
		bar2.setProgress(value2);
		bar3.setProgress(value3);
		bar4.setProgress(value4);
		bar5.setProgress(value5);
		bar6.setProgress(value6);
		bar7.setProgress(value7);
		bar8.setProgress(value8);
		bar9.setProgress(value9);
		bar10.setProgress(value10);
		bar1.updateThumb();
		bar2.updateThumb();
		bar3.updateThumb();
		bar4.updateThumb();
		bar5.updateThumb();
		bar6.updateThumb();
		bar7.updateThumb();
		bar8.updateThumb();
		bar9.updateThumb();
		bar10.updateThumb();
	}

	/**
	 * Attaches the bar listeners, then replaces the shared equalizer and reads its band count and
	 * level range.
	 */
	public void setupEqualizerUi() {

		bar1.setOnSeekBarChangeListener(this);
		bar2.setOnSeekBarChangeListener(this);
		bar3.setOnSeekBarChangeListener(this);
		bar4.setOnSeekBarChangeListener(this);
		bar5.setOnSeekBarChangeListener(this);
		bar6.setOnSeekBarChangeListener(this);
		bar7.setOnSeekBarChangeListener(this);
		bar8.setOnSeekBarChangeListener(this);
		bar9.setOnSeekBarChangeListener(this);
		bar10.setOnSeekBarChangeListener(this);

		try {
			// Audio session 0 attaches the equalizer to the global output mix at priority 0. If
			// this fails, Equali.equalizer keeps its earlier value; else the earlier one is freed.
			Equalizer previous = Equali.equalizer;
			Equali.equalizer = new Equalizer(0, 0);
			if (previous != null) {
				previous.release();
			}
			Equali.equalizer.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If creating the equalizer failed and there was no earlier one, the range falls back to 0
		// to 1, so every bar gets a max of 1.
		if (Equali.equalizer != null) {
			numberOfBands = Equali.equalizer.getNumberOfBands();
			minEQLevel = Equali.equalizer.getBandLevelRange()[0]; // lowest band level
			maxEQLevel = Equali.equalizer.getBandLevelRange()[1];
		} else {
			minEQLevel = 0;
			maxEQLevel = 1;
		}

	}

	/**
	 * Unbinds the connection made in onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unbindService(mConnection);

	}

}
