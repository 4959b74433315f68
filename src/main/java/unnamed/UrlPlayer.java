package unnamed;

import com.dalravik.music.mp3.app.PlaybackService;

/**
 * The Play URL screen's player: plays its URLs through PlaybackService.
 */
public class UrlPlayer {

    /**
     * With start true the URL plays; with false it stops if it is the stream playing.
     */
    public void play(String url, boolean start) {
        PlaybackService service = PlaybackService.getInstance();
        if (service == null) {
            return;
        }
        if (start) {
            service.playUrl(url);
        } else if (url.equals(service.getCurrentUrl())) {
            // reset also drops a stream still preparing, which stop() would let start.
            service.player.reset();
            service.stop();
        }
    }

    /**
     * Takes the item off the player: its stream stops if playing, and the service forgets it.
     */
    public void remove(PlayUrlItem item) {
        play(item.getUrl(), false);
        PlaybackService service = PlaybackService.getInstance();
        if (service != null && item.getUrl().equals(service.url)) {
            service.url = null;
        }
    }
}
