package tools.techno.bassbooster.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.activity.MainActivity;
import tools.techno.bassbooster.globalclass.CommonClass;
import tools.techno.bassbooster.globalclass.Equali;
import tools.techno.bassbooster.globalclass.MusicFile;
import tools.techno.bassbooster.utilities.MusicFocusHelper;
import tools.techno.bassbooster.utilities.MusicFocusable;

public class MusicServices extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MusicFocusable {

    LayoutInflater inflater;
    View view;
    NotificationManager mNotificationManager;
    ArrayList albumart;
    public Long[] id_array;
    public String[] songs_array;
    public String[] artist_array;
    Long[] albmidlong;
    public Integer[] song_count;
    public int songIndex = 0;
    public ArrayList sngid;

    // Playback states
    public enum State {
        Stopped,    // media player is stopped and not prepared to play
        Preparing,  // media player is preparing...
        Playing,    // playback active (media player ready!). (but the media player may actually be
                    // paused in this state if we don't have audio focus. But we stay in this state
                    // so that we know we have to resume playback once we get focus back)
        Paused      // playback paused (media player ready!)
    };

    // Audio focus modes
    public enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
                          // ("ducking")
        Focused           // we have full audio focus
    }

    // Type of audio focus we have:
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    private final IBinder mBinder = new LocalBinder();  // Binder given to clients
    Notification mNotification = null;

    public enum PauseReason {
        UserRequest,    // paused by user request
        FocusLoss,      // paused because of audio focus loss
    };

    PauseReason mPauseReason = PauseReason.UserRequest;

    boolean mStartPlayingAfterRetrieve = false;

    public State mState = State.Stopped;
    Uri mWhatToPlayAfterRetrieve = null;

    // media player
    public MediaPlayer mp = null;
    MusicFocusHelper musicFocusHelper = null;
    public int songShown = 0;

    public class LocalBinder extends Binder {

        public MusicServices getService() {
            return MusicServices.this;
        }

        LocalBinder() {}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public MusicServices() {


    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Shuffle applies only while songIndex is not the last index. nextInt(length) returns
        // 0..length-1, so with 5 songs any index 0..4 may come next, including the one that just ended.
        if (CommonClass.shffl == 1 && id_array.length - 1 > songIndex) {
            Random rand = new Random();
            songIndex = rand.nextInt(id_array.length);
            MusicFile.id = id_array[songIndex];
            MusicFile.song_name = songs_array[songIndex];
        } else if (CommonClass.rept == 1) {
            MusicFile.id = id_array[songIndex];
            MusicFile.song_name = songs_array[songIndex];
        } else {
            if ((id_array.length - 1) > songIndex) {
                songIndex = songIndex + 1;
                MusicFile.id = id_array[songIndex];
                MusicFile.song_name = songs_array[songIndex];

            } else {
                // After the last song, playback wraps around to the first.
                songIndex = 0;
                MusicFile.id = id_array[songIndex];
                MusicFile.song_name = songs_array[songIndex];
            }
        }
        playNextSong();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_virtualiser, null);

        // Load the song list in the background
        new LoadSongName().execute();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Create the music focus helper, our music focusable and tell it to call our
            // callback when the music focus changes.
            musicFocusHelper = new MusicFocusHelper(getApplicationContext(), this);

        } else {
            // no focus feature, so we always "have" audio focus
            mAudioFocus = AudioFocus.Focused;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system recreates the service after killing it. The intent is not read, so a restart
        // delivers no command.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Id 1 is the id used by setUpAsForeground and updateNotification.
        mNotificationManager.cancel(1);

        // Service is being killed, so make sure we release our resources
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        mState = State.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        // Only a dead media server is worth a retry; a song that cannot be played would fail again.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            processPlayNowRequest();
        } else {
            Toast.makeText(getApplicationContext(), "This song cannot be played", Toast.LENGTH_SHORT).show();
        }
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion. The player was released above, so the retry builds a new one for the
        // current MusicFile.id.
        return true;

    }

    @Override
    public void onGainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
        // restart media player with new focus settings
        if (mState == State.Playing) configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mp != null && mp.isPlaying())
            configAndStartMediaPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // A pause tapped while preparing keeps the prepared song paused.
        if (mState == State.Paused) return;
        mState = State.Playing;
        updateNotification(MusicFile.song_name);
        configAndStartMediaPlayer();
    }

    void playNextSong() {
        mState = State.Stopped;
        // Keeps the player and only drops foreground status. createMediaPlayerIfNeeded then resets
        // the player so setDataSource is accepted again.
        relaxResources(false); // release everything except media player

        songShown = 0;
        if (id_array != null && id_array.length > 0) {
            createMediaPlayerIfNeeded();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            
            try {
                this.mp.setDataSource(getApplicationContext(), new MusicFile(MusicFile.id).getUri());

                // albumart is filled in the same loop and order as id_array, so songIndex picks
                // the cover of the current song. Both lists must keep receiving exactly one entry
                // per row.
                String albumart_uri = (String) albumart.get(songIndex);
                if(albumart_uri == null){
                    CommonClass.imgAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.visualizer);
                }else{
                    // "nocover" is the marker LoadSongName stores when an album has no art path.
                    if ((albumart_uri.equals("nocover")) || albumart_uri.equals(" ")) {
                        CommonClass.imgAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.visualizer);
                    } else {
                        File imgFile = new  File(albumart_uri);

                        // A stored art path may point at a file that no longer exists, so
                        // existence is checked before decoding.
                        if(imgFile.exists()){
                            CommonClass.imgAlbumArt = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        }else{
                            CommonClass.imgAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.visualizer);
                        }
                    }
                }


                // Preparing is set only after the data source and cover are in place. If anything
                // above throws, the state stays Stopped.
                mState = State.Preparing;
                // Preparation is asynchronous. Playback starts in onPrepared, which also refreshes
                // the notification.
                mp.prepareAsync();
                if (mp != null) {
                    // Initialize the Equalizer on the player's session
                    Equalizer previous = Equali.equalizer;
                    Equali.equalizer = new Equalizer(0, mp.getAudioSessionId());

                    /* Check for power state */
                    if (CommonClass.power == 0) {
                        Equali.equalizer.setEnabled(true);
                    } else {
                        Equali.equalizer.setEnabled(false);
                    }
                    // It takes over the levels set so far, and the equalizer it replaces is freed.
                    if (previous != null) {
                        for (short band = 0; band < previous.getNumberOfBands(); band++) {
                            Equali.equalizer.setBandLevel(band, previous.getBandLevel(band));
                        }
                        previous.release();
                    }
                }

            } catch (Exception e) {
                // Any failure while setting up the song lands here. Before prepareAsync the
                // player is left without a prepared source and the state stays Stopped.
                MusicFile.bmp  = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
                if (mState == State.Stopped) {
                    Toast.makeText(getApplicationContext(), "This song cannot be played", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            Toast.makeText(getApplicationContext(), "There is no music in your device", Toast.LENGTH_SHORT).show();
        }
    }

    public void processPlayNowRequest() {

        tryToGetAudioFocus();
        playNextSong();
    }


    public void processPlayPauseRequest() {
        // Paused resumes the prepared player. Playing or Preparing pauses it. Stopped starts the
        // song in MusicFile.id from scratch.
        switch (mState) {
            case Paused:
                tryToGetAudioFocus();
                mState = State.Playing;
                setUpAsForeground(null);

                configAndStartMediaPlayer();
                break;
            case Playing:
            case Preparing:
                mState = State.Paused;
                // A player still preparing cannot pause; onPrepared then leaves it paused.
                if (mp.isPlaying()) mp.pause();

                setUpAsForeground(null);

                relaxResources(false);

                giveUpAudioFocus();
                break;
            case Stopped:
                tryToGetAudioFocus();

                playNextSong();
                break;
        }



    }

    void tryToGetAudioFocus() {
        // Focus is marked gained only when a helper exists and grants the request. Below SDK 8
        // there is no helper and focus was already set to Focused in onCreate.
        if (mAudioFocus != AudioFocus.Focused && musicFocusHelper != null
                && musicFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    void giveUpAudioFocus() {
        // Focus is downgraded only if abandoning it succeeds.
        if (mAudioFocus == AudioFocus.Focused && musicFocusHelper != null
                && musicFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    /*
     * Makes sure the media player exists and has been reset. This will create the media player
     * if needed, or reset the existing media player if one already exists.
     */
    void createMediaPlayerIfNeeded() {
        if (mp == null) {
            mp = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            mp.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mp.setOnPreparedListener(this);
           mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
        } else {
            // Reset returns the player to its idle state so it can take a new data source. The
            // listeners set at creation are kept.
            mp.reset();
        }
    }

    /**
     * Releases resources used by the service for playback. This includes the
     * "foreground service" status and notification, the wake locks and
     * possibly the MediaPlayer.
     *
     * @param releaseMediaPlayer
     *            Indicates whether the Media Player should also be released or
     *            not
     */
    void relaxResources(boolean releaseMediaPlayer) {
        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mp != null) {
            // The field is nulled after release so the next createMediaPlayerIfNeeded builds a new
            // player instead of touching a released one.
            mp.reset();
            mp.release();
            mp = null;
        }
    }

    /**
     * Configures service as a foreground service. A foreground service is a
     * service that's doing something the user is actively aware of (such as
     * playing music), and must appear to the user as a notification. That's why
     * we create the notification here.
     */
    void setUpAsForeground(String text) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        Intent notificationIntent = new Intent(this, MainActivity.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. SINGLE_TOP reuses
        // MainActivity if it is already on top.
        PendingIntent showActivity = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle("Music Player");
        builder.setContentText(MusicFile.song_name);
        builder.setSmallIcon(R.drawable.icon);
        MusicFile.bmp  = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        builder.setLargeIcon(MusicFile.bmp);
        builder.setContentIntent(showActivity);
        builder.setOngoing(true);

        // Uses id 1, the same as updateNotification and onDestroy.
        startForeground(1, builder.build());

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    void updateNotification(String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent notificationIntent = new Intent(this, MainActivity.class);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        builder.setContentTitle("Music Player");
        builder.setContentText(MusicFile.song_name);
        builder.setSmallIcon(R.drawable.icon);
        MusicFile.bmp  = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        builder.setLargeIcon(MusicFile.bmp);
        builder.setContentIntent(pi);
        builder.setOngoing(true);

        // Id 1 matches the foreground notification, so this replaces it rather than adding a
        // second one.
        mNotificationManager.notify(1, builder.build());

    }

    /**
     * Starts the media player at full volume if we have any kind of audio
     * focus, or pauses it if we have none.
     */
    void configAndStartMediaPlayer() {

        // The caller must have a prepared, non-null mp. onPrepared, onGainedAudioFocus and the
        // Paused branch reach here only after preparation.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            // even if mState
            // is State.Playing. But we stay in the Playing state so that we
            // know we have to resume
            // playback when we regain audio focus.

            if (mp.isPlaying())
                mp.pause();
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            // Ducking uses the same full volume as full focus.
            mp.setVolume(1.0f, 1.0f);

        } else  // we have full audio focus
            mp.setVolume(1.0f, 1.0f);

       /* If we were playing when we lost focus, we need to resume playing.  */
        if (!mp.isPlaying())
            mp.start();
    }

    /**
     * Position is in milliseconds. This does nothing when no player exists.
     */
    public void setPosition(int milliseconds){

        if(this.mp  != null){
            this.mp.seekTo(milliseconds);
        }
    }

    public int getPosition(){
        if(this.mp != null){
            return this.mp.getCurrentPosition();
        }
        else{
            // Without a player, the position reads as 0.
            return 0;
        }

    }


    /**
     * Loads every device song sorted by title, so songIndex follows alphabetical order. It fills
     * parallel lists where index x is the same song in each.
     */
    public class LoadSongName extends AsyncTask {

        Cursor cursor;
        ArrayList songs;
        ArrayList durationarr;
        ArrayList songartist;
        ArrayList albmid;
        ArrayList album_cover;
        ArrayList countarry;
        int count;

        LoadSongName() {}

        @Override
        protected Object doInBackground(Object[] params) {
            cursor = getApplicationContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.AudioColumns.TITLE,
                            MediaStore.Audio.AudioColumns._ID,
                            MediaStore.Audio.AudioColumns.ARTIST,
                            MediaStore.Audio.AudioColumns.DURATION,
                            MediaStore.Audio.AudioColumns.ALBUM_ID

                    },
                    null,
                    null,
                    MediaStore.Audio.AudioColumns.TITLE + " ASC");
            count = cursor.getCount();
            albumart = new ArrayList();
            // With no rows, every array stays null and playback reports that there is no music.
            if (cursor.moveToFirst()) { //checks you can move to first row.
                int songCursor = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                int idCursor = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
                int artistCursor = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                int durcursor = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
                int albmidcursor = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
                int x = 0;
                while (true) {
                    String currentSong = cursor.getString(songCursor);
                    songs.add(currentSong);

                    //storing id to array
                    Long currentId = cursor.getLong(idCursor);
                    sngid.add(currentId);

                    //Mark artist
                    String currentArtist = cursor.getString(artistCursor);
                    songartist.add(currentArtist);

                    //Mark duration
                    Long currentdur = cursor.getLong(durcursor);
                    durationarr.add(currentdur);

                    //Mark albumid
                    Long currentalbmid = cursor.getLong(albmidcursor);
                    albmid.add(currentalbmid);
                    Cursor albumCursor = null;
                    try {
                        String artId = currentalbmid.toString();
                        // Runs one album query per song to find its cover path.
                        albumCursor = getApplicationContext().getContentResolver().query(
                                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Audio.Albums._ID,
                                        MediaStore.Audio.AlbumColumns.ALBUM_ART },
                                MediaStore.Audio.Albums._ID + "=" + artId, null, null);

                        // Look up the album cover path
                        if(albumCursor!=null && albumCursor.moveToFirst()){
                            String coverdata = albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                            albumCursor.close();
                            if(coverdata!=null){
                                album_cover.add(coverdata);
                                albumart.add(coverdata);
                            }else{
                                album_cover.add("nocover");
                                albumart.add("nocover");
                            }
                        }else{
                            album_cover.add("nocover");
                            albumart.add("nocover");
                        }
                    } catch (Exception e) {
                        System.out.println("Exception : " + e.getMessage());
                        // The song stays listed, without a cover.
                        album_cover.add("nocover");
                        albumart.add("nocover");
                    } finally {
                        if (albumCursor != null) {
                            albumCursor.close();
                        }
                    }

                    // countarry holds the row index, so song_count[k] == k.
                    countarry.add(x);
                    // The arrays are rebuilt after every row, so a partly loaded library is
                    // already playable while the query runs. Each rebuild copies all rows so
                    // far; with 1000 songs that is 1000 growing copies.
                    id_array = (Long[]) sngid.toArray(new Long[sngid.size()]);
                    songs_array = (String[]) songs.toArray(new String[songs.size()]);
                    artist_array = (String[]) songartist.toArray(new String[songartist.size()]);
                    albmidlong = (Long[]) albmid.toArray(new Long[albmid.size()]);
                    song_count = (Integer[]) countarry.toArray(new Integer[countarry.size()]);

                    if (!cursor.moveToNext()) {
                        break;
                    }
                    x++;
                }
            }
            cursor.close();


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected void onPreExecute() {
            // These lists are created on the main thread before doInBackground appends to them.
            // sngid is the service field that id_array is built from.
            songs = new ArrayList();
            sngid = new ArrayList();
            albmid = new ArrayList();
            durationarr = new ArrayList();
            songartist = new ArrayList();
            countarry = new ArrayList();
            album_cover= new ArrayList();


            super.onPreExecute();
        }
    }

}
