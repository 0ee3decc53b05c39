/*
 * Holds the per-ad-group arrays of a playback state: group states, media entries, durations, MIME
 * types and group info. The constructor checks that three of the arrays have the same length and
 * derives one URI per media entry. getNextAdIndex scans the state array to find the next group
 * that can still be played. equals and hashCode compare the arrays by content. The constructor
 * stores the passed arrays by reference, so later changes to them show through this object.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;

public final class AdPlaybackState {
    public final int adGroupCount;
    public final int adsPerAdGroup;
    public final int[] adGroupStates;
    public final AdGroupInfo[] adGroupInfos;
    public final long[] adDurationsUs;
    public final String[] adMimeTypes;
    public final MediaEntry[] mediaItems;
    public final Uri[] adUris;

    public AdPlaybackState(int adGroupCount, int adsPerAdGroup, int[] adGroupStates, MediaEntry[] mediaItems, long[] adDurationsUs, String[] adMimeTypes, AdGroupInfo[] adGroupInfos) {
        // Only adGroupStates, mediaItems and adGroupInfos are checked against each other; the
        // lengths of adDurationsUs and adMimeTypes are not checked.
        CloseUtils.checkArgument(adGroupStates.length == mediaItems.length);
        CloseUtils.checkArgument(adGroupStates.length == adGroupInfos.length);
        this.adGroupCount = adGroupCount;
        this.adsPerAdGroup = adsPerAdGroup;
        this.adGroupStates = adGroupStates;
        this.mediaItems = mediaItems;
        this.adDurationsUs = adDurationsUs;
        // adUris is derived here and has the same length as mediaItems; a null media entry gives a
        // null URI in the same slot.
        this.adUris = new Uri[mediaItems.length];
        for (int index = 0; index < this.adUris.length; index++) {
            MediaEntry mediaItem = mediaItems[index];
            this.adUris[index] = mediaItem == null ? null : mediaItem.localConfig.uri;
        }
        this.adMimeTypes = adMimeTypes;
        this.adGroupInfos = adGroupInfos;
    }

    /** 返回 i 之后第一个状态为 0 或 1 的下标；没有时返回 adGroupStates.length。 */
    public final int getNextAdIndex(int i) {
        // The scan starts after i, so i = -1 starts at index 0. With states [2,0,3,1]: i=0 returns
        // 1; i=1 skips the 3 at index 2 and returns 3; i=3 returns 4, which is the array length
        // and means none was found.
        int index = i + 1;
        while (index < this.adGroupStates.length) {
            int adState = this.adGroupStates[index];
            if (adState == 0 || adState == 1) {
                break;
            }
            index++;
        }
        return index;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AdPlaybackState.class != obj.getClass()) {
            return false;
        }
        AdPlaybackState adPlaybackState = (AdPlaybackState) obj;
        // adUris is left out because it is derived from mediaItems, which is already compared. How
        // mediaItems compare depends on MediaEntry.equals.
        return this.adGroupCount == adPlaybackState.adGroupCount && this.adsPerAdGroup == adPlaybackState.adsPerAdGroup && Arrays.equals(this.mediaItems, adPlaybackState.mediaItems) && Arrays.equals(this.adGroupStates, adPlaybackState.adGroupStates) && Arrays.equals(this.adDurationsUs, adPlaybackState.adDurationsUs) && Arrays.equals(this.adMimeTypes, adPlaybackState.adMimeTypes) && Arrays.equals(this.adGroupInfos, adPlaybackState.adGroupInfos);
    }

    @Override
    public final int hashCode() {
        // The fields are folded with powers of 31 (961 = 31², 29791 = 31³). adUris is left out
        // here as well, so the hash stays consistent with equals.
        return (Arrays.hashCode(this.adGroupInfos) + ((((Arrays.hashCode(this.adDurationsUs) + ((Arrays.hashCode(this.adGroupStates) + ((Arrays.hashCode(this.mediaItems) + (((this.adGroupCount * 31) + this.adsPerAdGroup) * 961)) * 31)) * 31)) * 29791) + Arrays.hashCode(this.adMimeTypes)) * 31)) * 31;
    }

    static {
        IntLists.of(0, 1, 2, 3, 4);
        IntLists.of(5, 6, 7, 8, 9);
        NumberText.toMaxRadix(10);
        NumberText.toMaxRadix(11);
    }
}
