/*
 * Renders rows for songs held on the device. The provider inflates the row, builds a ViewHolder
 * that shares its ItemBinder, and on each bind hands a LocalSong to the holder. The holder colours
 * its three labels from the song's check flag, fills in the title, formatted duration and artist,
 * and loads the album cover from the song's album path.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalSong;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class LocalMusicProvider extends ItemViewBinder {
    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.in)
        TextView tvName;

        @BindView(R.id.im)
        TextView tvLength;

        @BindView(R.id.ik)
        TextView tvArtistName;

        @BindView(R.id.lk)
        ImageView ivAlbumCover;

        LocalSong song;

        /**
         * Returns the song from the latest bind, or null before the first.
         */
        @Override
        protected Object getItem() {
            return getSong();
        }

        public ViewHolder(View itemView, ItemBinder binder) {
            super(itemView, binder);
        }

        protected LocalSong getSong() {
            return song;
        }

        public void bind(LocalSong song) {
            this.song = song;
            // A checked song gets one highlight colour on all three labels; otherwise title and
            // length share one colour and the artist gets another. Every path sets all three, so a
            // recycled row never keeps an old colour.
            if(song.check){
                tvName.setTextColor(ResourceUtils.getColor(R.color.ap));
                tvLength.setTextColor(ResourceUtils.getColor(R.color.ap));
                tvArtistName.setTextColor(ResourceUtils.getColor(R.color.ap));
            }else{
                tvName.setTextColor(ResourceUtils.getColor(R.color.e2));
                tvLength.setTextColor(ResourceUtils.getColor(R.color.e2));
                tvArtistName.setTextColor(ResourceUtils.getColor(R.color.c2));
            }
            tvName.setText(song.getTitle());
            // The int cast drops any fraction of the converted duration before formatting; for
            // example, 183.6 becomes 183.
            tvLength.setText(TimeUtils.formatMinutesSeconds((int) TimeUtils.millisToSecondsFloat(song.getDuration())));
            tvArtistName.setText(song.getArtist());
            // The cover is requested on every bind using the row's own context, with R.drawable.ha
            // passed to the loader alongside the album path.
            ImageLoader.loadImageWithFallback(itemView.getContext(), song.getAlbum_path(), ivAlbumCover, R.drawable.ha);
        }
    }

    private ItemBinder<LocalSong> callback;

    private final static String localLabel = ResourceUtils.getString(R.string.h3);

    public LocalMusicProvider(ItemBinder<LocalSong> binder) {
        this.callback = binder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // position is the holder's adapter position, which is handed to bindSong together with the
        // item.
        bindSong((ViewHolder) holder, (LocalSong) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createLocalMusicHolder(inflater, parent);
    }



    protected ViewHolder createLocalMusicHolder(LayoutInflater inflater, ViewGroup parent){
        View itemview = inflater.inflate(R.layout.dn, parent, false);
        return new ViewHolder(itemview, callback);
    }

    protected void bindSong(ViewHolder holder, LocalSong item, int position){
        holder.bind(item);
    }
}
