/*
 * Drives the video maker end to end on real media files. ffmpeg builds a one-second 64×64 clip
 * with a sine tone, the picker returns it, and the editor's mirror, cut, speed and
 * background-music screens are run before publishing. ffprobe then measures the working copy
 * testVideo.mp4 and the mixed testMusic.mp3 in the app's media folders, so results are checked by
 * length and streams. A ThumbnailUtils shadow and a MediaPlayer info provider describe files to
 * Robolectric, and surfaceAppears fires the surface callbacks that start playback. Every test
 * relies on the external ffmpeg and ffprobe tools.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.FullPlayVideoActivity;
import com.yf.nn.dynamic.comments.CommentsDetailActivity;
import com.yf.nn.dynamic.comments.FullPlayCommentVideoActivity;
import com.yf.nn.login.LoginFirstActivity;
import com.yf.nn.login.SplashOneActivity;
import com.yf.nn.showUserInfo.testpic.PublishedVideoActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import static com.yf.nn.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MakeVideoTest.VideoFrames.class)
public class MakeVideoTest {
    /** The device's decoder: a video file gives a cover picture (Robolectric has none). */
    @Implements(ThumbnailUtils.class)
    public static class VideoFrames {
        @Implementation
        protected static Bitmap createVideoThumbnail(String path, int kind) {
            // Any existing file gives a 64×64 ARGB bitmap; a path that is not a file gives null.
            return new File(path).isFile() ? Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888) : null;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    @Before
    public void newInstall() {
        DemoDBManager.getInstance().closeDB();
        // The device's player: every file opens and lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The screen's video surface appears, as it does on a device (its callbacks start playback). */
    private static void surfaceAppears(Activity a) {
        SurfaceView v = (SurfaceView) a.findViewById(R.id.video);
        // Every callback registered on the fake holder gets surfaceCreated with the view's own
        // holder.
        for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(v.getHolder());
        }
    }

    /** The length in seconds of the working copy's sound, as ffprobe reads it. */
    private static double workingCopySeconds() throws Exception {
        // Reads the duration of the first audio stream only, as bare CSV, so the first output
        // token is a number of seconds such as 0.5.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=duration", "-of", "csv=p=0",
                FileUtils.getMediaVideoPath() + "testVideo.mp4").start();
        // If ffprobe prints nothing, next() throws instead of returning a length.
        return Double.parseDouble(new Scanner(p.getInputStream()).next());
    }

    /** Moments tab, "拍视频": the picker hands back a small video and the editor opens with it. */
    private EditVideoActivity pickVideo(String phone) throws Exception {
        File video = new File(tmp.getRoot(), "x.mp4");
        // Two lavfi sources, a 10 fps test pattern and a sine tone, are both cut to one second by
        // -t 1; output and errors go to a log file, so no pipe is left unread.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10", "-f", "lavfi", "-i", "sine",
                "-t", "1", video.getPath()).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "log")).start();
        // A non-zero exit means no clip was made, so the test stops here.
        assertEquals(0, p.waitFor());
        MainActivity main = signIn(phone);
        waitUntil("my id", () -> DemoDBManager.getInstance().getUserLocal().getId() > 0);
        main.findViewById(R.id.tab_dynamic).performClick();
        findText(main.getWindow().getDecorView(), "拍视频").performClick();
        // The 拍视频 button must ask for content with ACTION_GET_CONTENT; the test answers that
        // request with the clip's Uri.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return (EditVideoActivity) follow(EditVideoActivity.class);
    }

    @Test
    public void mirroredVideoIsPublishedAndJoinsTheVideoFeed() throws Exception {
        EditVideoActivity edit = pickVideo("13800000505");
        edit.findViewById(R.id.jingxiang_video).performClick();
        // Mirroring leads to a fresh EditVideoActivity, and the flow continues from that one.
        EditVideoActivity mirrored = (EditVideoActivity) follow(EditVideoActivity.class);
        mirrored.findViewById(R.id.next).performClick();
        PublishedVideoActivity publish = (PublishedVideoActivity) follow(PublishedVideoActivity.class);
        ((EditText) publish.findViewById(R.id.dytext)).setText("我的第一个视频");
        publish.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("published", () -> "动态发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The published video must come back in the recommend list for uid 1.
        assertTrue(post("/api/moment/toGetVideoRecommend", "{\"uid\":1,\"page\":1}").contains("我的第一个视频"));
    }

    @Test
    public void cutKeepsTheChosenPart() throws Exception {
        EditVideoActivity edit = pickVideo("13800000506");
        edit.findViewById(R.id.cut_video).performClick();
        CutVideoActivity cut = (CutVideoActivity) follow(CutVideoActivity.class);
        // Fires the surface callbacks before the times are entered and the cut runs.
        surfaceAppears(cut);
        ((EditText) cut.findViewById(R.id.start_cut_time)).setText("0.2");
        ((EditText) cut.findViewById(R.id.end_cut_time)).setText("0.5");
        // This button runs the cut; success is reported by the toast, and next then returns to the
        // editor.
        cut.findViewById(R.id.backmusic_video).performClick();
        waitUntil("cut", () -> "剪辑成功,开始播放！".equals(ShadowToast.getTextOfLatestToast()));
        cut.findViewById(R.id.next).performClick();
        follow(EditVideoActivity.class);
        // The working copy's sound must last 0.5 s within 0.1 s, which means between 0.4 and 0.6
        // s.
        assertEquals(0.5, workingCopySeconds(), 0.1);
    }

    @Test
    public void doubleSpeedHalvesTheVideo() throws Exception {
        EditVideoActivity edit = pickVideo("13800000507");
        edit.findViewById(R.id.speed_video).performClick();
        SpeedVideoActivity speed = (SpeedVideoActivity) follow(SpeedVideoActivity.class);
        surfaceAppears(speed);
        // At double speed, the one-second clip must come out at 1 / 2 = 0.5 s, which is checked
        // below within 0.1 s.
        speed.findViewById(R.id.same_2sp).performClick();
        waitUntil("sped up", () -> "剪辑成功,开始播放！".equals(ShadowToast.getTextOfLatestToast()));
        speed.findViewById(R.id.next).performClick();
        follow(EditVideoActivity.class);
        assertEquals(0.5, workingCopySeconds(), 0.1);
    }

    @Test
    public void aSongFromTheMusicLibraryPlaysInTheMaker() throws Exception {
        EditVideoActivity edit = pickVideo("13800000508");
        edit.findViewById(R.id.backmusic_video).performClick();
        MakeVideoActivity make = (MakeVideoActivity) follow(MakeVideoActivity.class);
        // The song strip is the first child of the horizontal view, and more than two entries
        // means it has loaded. Entry 1 opens the music library, and entry 0 (in the next test)
        // opens the phone's music folder.
        ViewGroup songs = (ViewGroup) ((ViewGroup) make.findViewById(R.id.my_horizontal)).getChildAt(0);
        waitUntil("songs", () -> songs.getChildCount() > 2);
        songs.getChildAt(1).performClick();
        MusicLibActivity lib = (MusicLibActivity) follow(MusicLibActivity.class);
        waitUntil("library", () -> lib.findViewById(R.id.image1) != null);
        lib.findViewById(R.id.image1).performClick();
        lib.findViewById(R.id.sure_playmusic).performClick();
        MakeVideoActivity withSong = (MakeVideoActivity) follow(MakeVideoActivity.class);
        // The maker's static player must already be playing; its source has to be the URL passed
        // in musictoMakeUrl, which ends in /song1.mp3.
        assertTrue(MakeVideoActivity.mp.isPlaying());
        assertEquals(DataSource.toDataSource(withSong.getIntent().getStringExtra("musictoMakeUrl")), shadowOf(MakeVideoActivity.mp).getDataSource());
        assertTrue(withSong.getIntent().getStringExtra("musictoMakeUrl").endsWith("/song1.mp3"));
        // Without touching the music seekbar: the song is cut to the video's length and replaces its sound.
        waitUntil("video shown", () -> shadowOf((VideoView) withSong.findViewById(R.id.video)).getVideoPath() != null);
        // Next performs the mix and returns to the editor, whose working copy is probed below.
        withSong.findViewById(R.id.next).performClick();
        EditVideoActivity mixed = (EditVideoActivity) follow(EditVideoActivity.class);
        // Every stream's codec_type is listed, so an output of exactly "video" means the working
        // copy now has a video stream only. The song file is measured next: for example, 38
        // packets × 1152 / 44100 ≈ 0.99 s, which is within 0.1 of the one-second clip.
        assertEquals("video", probe("stream=codec_type", FileUtils.getMediaVideoPath() + "testVideo.mp4"));
        // The song's frames (1152 samples at 44.1 kHz each) that the cut kept.
        assertEquals(1.0, Integer.parseInt(probe("stream=nb_read_packets", FileUtils.getMediaMusicPath() + "testMusic.mp3")) * 1152 / 44100.0, 0.1);
        // Published, the moment keeps the song: its full-screen player plays it, its comment page the video.
        // The published song loops; Robolectric's player doubles its pending ends each time round, so it lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Publishes from the editor that holds the mixed result.
        mixed.findViewById(R.id.next).performClick();
        PublishedVideoActivity publish = (PublishedVideoActivity) follow(PublishedVideoActivity.class);
        ((EditText) publish.findViewById(R.id.dytext)).setText("配乐视频");
        publish.findViewById(R.id.activity_selectimg_send).performClick();
        waitUntil("published", () -> "动态发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Element 0 of the moment list for uid 1 is taken as the moment just published.
        JsonObject moment = JsonParser.parseString(post("/api/moment/toGetMomentList", "{\"uid\":1,\"type\":\"1\",\"page\":1}"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("配乐视频", moment.get("content").getAsString());
        // The id the maker received in musicId must be stored as the moment's musicid; musicUrl is
        // kept to compare with the full-screen player's source.
        assertEquals(withSong.getIntent().getStringExtra("musicId"), moment.get("musicid").getAsString());
        String musicUrl = moment.get("musicUrl").getAsString();
        // A pull made while the feed loads a page is dropped; the app opened again shows the moment first.
        launch();
        // Relaunching passes through the splash and first login screens before the main screen,
        // and each one is followed in turn.
        follow(SplashOneActivity.class);
        follow(LoginFirstActivity.class);
        MainActivity again = (MainActivity) follow(MainActivity.class);
        again.findViewById(R.id.tab_dynamic).performClick();
        // Both the list and the row must exist before the row is looked up.
        waitUntil("moment shown", () -> again.findViewById(R.id.xlistview) != null && findText(again.findViewById(R.id.xlistview), "配乐视频") != null);
        View list = again.findViewById(R.id.xlistview);
        View row = findText(list, "配乐视频");
        while (row.getParent() != list) row = (View) row.getParent();
        // Having climbed to the list's direct child, the lookup finds the video area anywhere in
        // that row.
        row.findViewById(R.id.rl_dy_video_content).performClick();
        FullPlayVideoActivity full = (FullPlayVideoActivity) follow(FullPlayVideoActivity.class);
        // Waits out both states of the full-screen player's static MediaPlayer: not yet created,
        // and created but not yet playing.
        waitUntil("music plays", () -> FullPlayVideoActivity.mp != null && FullPlayVideoActivity.mp.isPlaying());
        // Its source must be the moment's stored musicUrl.
        assertEquals(DataSource.toDataSource(musicUrl), shadowOf(FullPlayVideoActivity.mp).getDataSource());
        full.findViewById(R.id.comment_image).performClick();
        CommentsDetailActivity detail = (CommentsDetailActivity) follow(CommentsDetailActivity.class);
        waitUntil("detail", () -> findText(detail.getWindow().getDecorView(), "配乐视频") != null);
        detail.findViewById(R.id.rl_dy_video_content).performClick();
        // The comment page's video opens in a full-screen JCVideoPlayer, which must reach the
        // playing state.
        JCVideoPlayer player = (JCVideoPlayer) follow(FullPlayCommentVideoActivity.class).findViewById(R.id.im_dy_fullplayvideo);
        waitUntil("video plays", () -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
    }

    @Test
    public void aSongFromTheMusicFolderPlaysInTheMaker() throws Exception {
        // Copies the stub server's song1.mp3 into the public music folder as mysong.mp3, so the
        // folder screen has this song to list.
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "mysong.mp3");
        song.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/src/main/resources/backend/files/song1.mp3"), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        EditVideoActivity edit = pickVideo("13800000509");
        edit.findViewById(R.id.backmusic_video).performClick();
        MakeVideoActivity make = (MakeVideoActivity) follow(MakeVideoActivity.class);
        ViewGroup songs = (ViewGroup) ((ViewGroup) make.findViewById(R.id.my_horizontal)).getChildAt(0);
        waitUntil("songs", () -> songs.getChildCount() > 2);
        songs.getChildAt(0).performClick();
        // Entry 0 starts the music screen for a result; that intent is taken as recorded and
        // started by the test itself.
        Intent open = shadowOf(make).getNextStartedActivityForResult().intent;
        MusicActivity music = (MusicActivity) start(open);
        ListView list = (ListView) music.findViewById(R.id.music_list);
        // Row 0 must show the file name without its .mp3 extension.
        assertEquals("mysong", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        // The click is made by position alone, with no row view.
        list.performItemClick(null, 0, 0);
        assertTrue(music.isFinishing());
        // The music screen's result is delivered to the maker by hand, and the maker must then
        // play the file from its own path.
        shadowOf(make).receiveResult(open, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        assertTrue(MakeVideoActivity.mp.isPlaying());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(MakeVideoActivity.mp).getDataSource());
    }

    private static String probe(String entries, String file) throws Exception {
        // -count_packets makes nb_read_packets available, and the output comes as bare CSV.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_packets", "-show_entries", entries, "-of", "csv=p=0", file).start();
        // The \A delimiter reads the whole output as one token and trim drops the final newline,
        // so several streams come back as several lines.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }
}
