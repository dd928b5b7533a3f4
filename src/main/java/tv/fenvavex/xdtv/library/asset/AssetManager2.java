/*
 * Keeps one shared table of downloadable editing assets, such as fonts, filters, subtitles and
 * stickers, and fetches their files on demand. loadLocalAssets or initAssets fills the table in
 * the background from the built-in and sdcard JSON files or from a newly supplied table.
 * refreshAssetModels then rebuilds the model list that findAssetModel and the category getters
 * search. Each download is written under a hashed folder checked by requireInsideDir and recorded
 * in an index keyed by asset id plus last-update stamp, which is saved back as JSON so later runs
 * know the file exists. buildSmartStrings separately turns video metadata or device location into
 * smart-subtitle text through the API.
 */
package tv.fenvavex.xdtv.library.asset;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.data.net.model.config.AssetDetail;
import tv.fenvavex.xdtv.data.net.model.config.Assets;
import tv.fenvavex.xdtv.data.net.model.config.PositionConfig;
import tv.fenvavex.xdtv.data.net.model.config.SmartConfig;
import tv.fenvavex.xdtv.data.net.model.config.SmartConfigContent;
import tv.fenvavex.xdtv.data.net.model.config.StickerConfig;
import tv.fenvavex.xdtv.library.asset.model.Asset;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.asset.model.Downloadable;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.file.PathManager;
import tv.fenvavex.xdtv.library.rx.transform.SchedulerTransformer;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.GsonHelper;
import tv.fenvavex.xdtv.library.util.HashUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.SmartStringWrapper;

/**
 * Desc: asset manager
 */
public class AssetManager2 {

	/**
	 * Current asset table, either the merged local tables or the last one passed to initAssets;
	 * every refresh and preload reads from it.
	 */
	private Assets assets;
	/**
	 * Maps getAssetKey (asset id followed by last update) to a model that has a local file, and is
	 * persisted to assets_index; an asset whose last update changes gets a new key and is no
	 * longer seen as downloaded.
	 */
	private Map<String, AssetModel> assetModelIndex = new HashMap<String, AssetModel>();
	/**
	 * Maps getBgmKey to the absolute path of a downloaded music file, persisted to bgm_index
	 * through putBgmIndex.
	 */
	private Map<String, String> bgmIndex = new HashMap<String, String>();
	/**
	 * Built from the table by refreshAssetModels in category order, with fetchAssetModel appending
	 * ids it did not find; findAssetModel returns the first match, so that order decides which
	 * model wins for an id.
	 */
	private List<AssetModel> assetModelList = new ArrayList<AssetModel>();
	/**
	 * Set when the background load in loadLocalAssets ends, whether it succeeded or failed, so
	 * later calls skip the reload.
	 */
	private boolean initialized;

	private AssetManager2() {
	}

	public static AssetManager2 getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Null or empty ids and numbers at or below zero count as invalid, so "0" and "-1" give true,
	 * "7" gives false, and a non-numeric id such as "abc" is logged and then treated as valid.
	 */
	public static boolean isInvalidId(String id) {
		boolean r = true;
		if (!TextUtils.isEmpty(id)) {
			try {
				if (Integer.parseInt(id) <= 0) {
					return r;
				}
			} catch (NumberFormatException e) {
				DebugLog.error(e.getMessage());
			}
			r = false;
		}
		return r;
	}

	/**
	 * Despite the name this is the path of a JSON file, not a folder; readAssets reads it and
	 * saveAssets writes it.
	 */
	private String getAssetsDir(boolean embeded) {
		return PathManager.getInstance().getAssetDir(embeded) + File.separator + "assets";
	}

	private String getAssetsIndexPath(boolean embeded) {
		return PathManager.getInstance().getAssetDir(embeded) + File.separator + "assets_index";
	}

	private String getBgmIndexPath(boolean embeded) {
		return PathManager.getInstance().getBgmDir(embeded) + File.separator + "bgm_index";
	}

	/**
	 * Reads the built-in table and indexes first and the sdcard ones second; since both index
	 * reads use putAll, an sdcard entry replaces a built-in one with the same key.
	 */
	public void loadLocalAssets() {
		if (!initialized) {
			ExecutorHolder.create(new ObservableOnSubscribe<Integer>() {
				@Override
				public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
					Assets embededAssets = readAssets(true);
					readAssetIndex(true);
					readBgmIndex(true);
					Assets sdcardAssets = readAssets(false);
					readAssetIndex(false);
					readBgmIndex(false);

					// Built-in entries come first in every merged category list, so findAssetModel
					// prefers a built-in model when both tables share an id.
					Assets mergedAssets = mergeAssets(embededAssets, sdcardAssets);
					AssetManager2.this.assets = mergedAssets;

					// Must run after both index reads so addAssetModels can match table entries to
					// already downloaded models.
					refreshAssetModels();
					emitter.onNext(1);
					emitter.onComplete();
				}
			}).subscribe(new Consumer<Integer>() {
				@Override
				public void accept(Integer o1) throws Exception {
					// Only the background result flips the flag, so a call made before it arrives
					// starts the load again.
					initialized = true;
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable e1) throws Exception {
					initialized = true;
				}
			});
		}
	}

	/**
	 * Runs on the executor: swaps in and saves the new table when one is given, rebuilds the
	 * models, starts the filter downloads, and only then removes files that the new table no
	 * longer refers to.
	 */
	public void initAssets(final Assets newAssets) {
		ExecutorHolder.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				// 若拿到新的assets表更新，否则使用本地的
				Assets speAssets = newAssets;
				if (speAssets != null) {
					assets = speAssets;
					saveAssets(assets);
				}
				// Runs before the preloads because they look models up through findAssetModel, and
				// before deleteUnusedAssets so the set of keys to keep matches the new table.
				refreshAssetModels();

				if (assets != null) {
					preLoadFilters();
					preLoadGuichuFilters();
				} else {
					// With neither a new nor a local table there is nothing to build from; the
					// exception goes to the error consumer below, which logs it.
					throw new IllegalStateException("need boot again!");
				}
				emitter.onNext(1);
			}
		}).doOnNext(new Consumer<Integer>() {
			@Override
			public void accept(Integer o1) throws Exception {
				DebugLog.debugTagged("asset", "init complete");
			}
		}).map(new Function<Integer, Integer>() {
			@Override
			public Integer apply(Integer integer) throws Exception {
				DebugLog.debugTagged("asset", "startForResult check delete");
				// Runs in map, after onNext, so deletion only happens once the table, model list
				// and preload requests are in place.
				deleteUnusedAssets();
				return 1;
			}
		}).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer o1) throws Exception {
				DebugLog.debugTagged("asset", "init and delete complete");
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e1) throws Exception {
				DebugLog.error(e1.getMessage());
			}
		}, new Action() {
			@Override
			public void run() throws Exception {
			}
		});
	}

	/**
	 * Clears and refills the list for all seventeen categories; fonts, filters and guichu filters
	 * are flagged as non-stickers, which makes fetchAssetModel fetch their raw file instead of a
	 * sticker detail.
	 */
	private void refreshAssetModels() {
		assetModelList.clear();

		addAssetModels(assets.getFont(), false);
		addAssetModels(assets.getFilter(), false);
		addAssetModels(assets.getInterludeSub(), true);
		addAssetModels(assets.getSub(), true);
		addAssetModels(assets.getFxSub(), true);
		addAssetModels(assets.getCoverSub(), true);
		addAssetModels(assets.getMovieSub(), true);
		addAssetModels(assets.getTextSticker(), true);
		addAssetModels(assets.getDecorateSticker(), true);
		addAssetModels(assets.getPosterSticker(), true);
		addAssetModels(assets.getFunnySub(), true);
		addAssetModels(assets.getSmartSub(), true);
		addAssetModels(assets.getTitleSub(), true);
		addAssetModels(assets.getClassicSub(), true);
		addAssetModels(assets.getClassicSticker(), true);
		addAssetModels(assets.getGuichuFilter(), false);
		addAssetModels(assets.getGuichuSub(), true);
	}

	/**
	 * Synchronized with saveAssetModel so the index is not changed by a finishing download while
	 * entries are being removed.
	 */
	private synchronized void deleteUnusedAssets() {
		if (!CollectionUtils.isEmpty(assetModelList)) {
			Set<String> assetsToSave = new HashSet<String>();
			for (AssetModel model : assetModelList) {
				if (model != null) {
					// Keys are built the same way as index keys, so an index entry survives only
					// if its id and last update are still in the current table.
					assetsToSave.add(getAssetKey(model));
				}
			}

			Iterator<Map.Entry<String, AssetModel>> entryIterator = assetModelIndex.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, AssetModel> modelEntry = entryIterator.next();
				String saveKey = modelEntry.getKey();
				String localUrl = modelEntry.getValue().localUrl;

				// Index entries without a local file are dropped regardless of the table.
				if (TextUtils.isEmpty(localUrl)) {
					entryIterator.remove();
				} else if (FileUtil.isInExternalFilesDir(localUrl)) {
					if (!assetsToSave.contains(saveKey)) {
						entryIterator.remove();
						File sdcardFile = new File(localUrl);
						File sdcardFolder = sdcardFile.getParentFile();
						if (sdcardFolder != null && sdcardFolder.exists()) {
							String folderPath = sdcardFolder.getAbsolutePath();
							// The whole parent folder goes, since that hashed folder holds the
							// asset file and its config and ratio files.
							FileUtil.deleteRecursively(sdcardFolder);
						}
					}
				}
			}
		}
	}

	/**
	 * Plain concatenation of id and last update, so the same asset with a new last-update value
	 * gets a new key and counts as not downloaded.
	 */
	private String getAssetKey(AssetModel model) {
		return model.assetId() + model.getLastUpdate();
	}

	private String getBgmKey(Bgm bgm) {
		return bgm.getAssetId() + bgm.getLastUpdate();
	}

	/**
	 * If either side is null the other is returned unchanged, and that may be null. With both
	 * present, each category uses the embedded list only when it is non-empty. The sdcard list, if
	 * the sdcard table has that category, is appended to it in place, so the result shares list
	 * objects with embedAssets and embedded entries come first.
	 */
	private Assets mergeAssets(Assets embedAssets, Assets sdcardAssets) {
		Assets mergedAssets;
		if (embedAssets == null) {
			mergedAssets = sdcardAssets;
		} else if (sdcardAssets == null) {
			mergedAssets = embedAssets;
		} else {
			mergedAssets = new Assets();
			if (!CollectionUtils.isEmpty(embedAssets.getFont())) {
				if (sdcardAssets.getFont() != null) embedAssets.getFont().addAll(sdcardAssets.getFont());
				mergedAssets.setFont(embedAssets.getFont());
			} else {
				mergedAssets.setFont(sdcardAssets.getFont());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getFilter())) {
				if (sdcardAssets.getFilter() != null) embedAssets.getFilter().addAll(sdcardAssets.getFilter());
				mergedAssets.setFilter(embedAssets.getFilter());
			} else {
				mergedAssets.setFilter(sdcardAssets.getFilter());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getInterludeSub())) {
				if (sdcardAssets.getInterludeSub() != null) embedAssets.getInterludeSub().addAll(sdcardAssets.getInterludeSub());
				mergedAssets.setInterludeSub(embedAssets.getInterludeSub());
			} else {
				mergedAssets.setInterludeSub(sdcardAssets.getInterludeSub());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getSub())) {
				if (sdcardAssets.getSub() != null) embedAssets.getSub().addAll(sdcardAssets.getSub());
				mergedAssets.setSub(embedAssets.getSub());
			} else {
				mergedAssets.setSub(sdcardAssets.getSub());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getFxSub())) {
				if (sdcardAssets.getFxSub() != null) embedAssets.getFxSub().addAll(sdcardAssets.getFxSub());
				mergedAssets.setFxSub(embedAssets.getFxSub());
			} else {
				mergedAssets.setFxSub(sdcardAssets.getFxSub());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getCoverSub())) {
				if (sdcardAssets.getCoverSub() != null) embedAssets.getCoverSub().addAll(sdcardAssets.getCoverSub());
				mergedAssets.setCoverSub(embedAssets.getCoverSub());
			} else {
				mergedAssets.setCoverSub(sdcardAssets.getCoverSub());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getMovieSub())) {
				if (sdcardAssets.getMovieSub() != null) embedAssets.getMovieSub().addAll(sdcardAssets.getMovieSub());
				mergedAssets.setMovieSub(embedAssets.getMovieSub());
			} else {
				mergedAssets.setMovieSub(sdcardAssets.getMovieSub());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getTextSticker())) {
				if (sdcardAssets.getTextSticker() != null) embedAssets.getTextSticker().addAll(sdcardAssets.getTextSticker());
				mergedAssets.setTextSticker(embedAssets.getTextSticker());
			} else {
				mergedAssets.setTextSticker(sdcardAssets.getTextSticker());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getDecorateSticker())) {
				if (sdcardAssets.getDecorateSticker() != null) embedAssets.getDecorateSticker().addAll(sdcardAssets.getDecorateSticker());
				mergedAssets.setDecorateSticker(embedAssets.getDecorateSticker());
			} else {
				mergedAssets.setDecorateSticker(sdcardAssets.getDecorateSticker());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getPosterSticker())) {
				if (sdcardAssets.getPosterSticker() != null) embedAssets.getPosterSticker().addAll(sdcardAssets.getPosterSticker());
				mergedAssets.setPosterSticker(embedAssets.getPosterSticker());
			} else {
				mergedAssets.setPosterSticker(sdcardAssets.getPosterSticker());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getSmartSub())) {
				if (sdcardAssets.getSmartSub() != null) embedAssets.getSmartSub().addAll(sdcardAssets.getSmartSub());
				mergedAssets.setSmartSub(embedAssets.getSmartSub());
			} else {
				mergedAssets.setSmartSub(sdcardAssets.getSmartSub());
			}

			if (!CollectionUtils.isEmpty(embedAssets.getFunnySub())) {
				if (sdcardAssets.getFunnySub() != null) embedAssets.getFunnySub().addAll(sdcardAssets.getFunnySub());
				mergedAssets.setFunnySub(embedAssets.getFunnySub());
			} else {
				mergedAssets.setFunnySub(sdcardAssets.getFunnySub());
			}

            if (!CollectionUtils.isEmpty(embedAssets.getTitleSub())) {
                if (sdcardAssets.getTitleSub() != null) embedAssets.getTitleSub().addAll(sdcardAssets.getTitleSub());
                mergedAssets.setTitleSub(embedAssets.getTitleSub());
            } else {
                mergedAssets.setTitleSub(sdcardAssets.getTitleSub());
            }

            if (!CollectionUtils.isEmpty(embedAssets.getClassicSub())) {
                if (sdcardAssets.getClassicSub() != null) embedAssets.getClassicSub().addAll(sdcardAssets.getClassicSub());
                mergedAssets.setClassicSub(embedAssets.getClassicSub());
            } else {
                mergedAssets.setClassicSub(sdcardAssets.getClassicSub());
            }

            if (!CollectionUtils.isEmpty(embedAssets.getClassicSticker())) {
                if (sdcardAssets.getClassicSticker() != null) embedAssets.getClassicSticker().addAll(sdcardAssets.getClassicSticker());
                mergedAssets.setClassicSticker(embedAssets.getClassicSticker());
            } else {
                mergedAssets.setClassicSticker(sdcardAssets.getClassicSticker());
            }

            if (!CollectionUtils.isEmpty(embedAssets.getGuichuFilter())) {
                if (sdcardAssets.getGuichuFilter() != null) embedAssets.getGuichuFilter().addAll(sdcardAssets.getGuichuFilter());
                mergedAssets.setGuichuFilter(embedAssets.getGuichuFilter());
            } else {
                mergedAssets.setGuichuFilter(sdcardAssets.getGuichuFilter());
            }

            if (!CollectionUtils.isEmpty(embedAssets.getGuichuSub())) {
                if (sdcardAssets.getGuichuSub() != null) embedAssets.getGuichuSub().addAll(sdcardAssets.getGuichuSub());
                mergedAssets.setGuichuSub(embedAssets.getGuichuSub());
            } else {
                mergedAssets.setGuichuSub(sdcardAssets.getGuichuSub());
            }
		}
		return mergedAssets;
	}

	/**
	 * Writes the full table as JSON to the sdcard path, which readAssets(false) reads on the next
	 * loadLocalAssets.
	 */
	private void saveAssets(Assets assets) {
		String json = GsonHelper.createGson().toJson(assets, Assets.class);
		String assetsDirPath = getAssetsDir(false);
		FileUtil.writeStringToFile(json, assetsDirPath);
	}

	/**
	 * Starts one background download per filter model that has no local file yet; ids not found in
	 * the model list give null and are skipped.
	 */
	private void preLoadFilters() {
		final List<AssetModel> filters = new ArrayList<AssetModel>();
		if (assets.getFilter() != null) {
			DebugLog.debugTagged("list", "preLoadFilters");
			for (Asset asset : assets.getFilter()) {
				filters.add(findAssetModel(asset.getAssetId()));
			}
			for (final AssetModel model : filters) {
				if (model != null && model.localUrl == null) {
					// Each request runs on the io scheduler and is not returned, so initAssets
					// continues without waiting and failures are only logged.
					ApiManager.getInstance().fetchRaw(model.getFile())
	                        .map(new Function<Response<ResponseBody>, String>() {
		                        @Override
		                        public String apply(Response<ResponseBody> responseBodyResponse) throws Exception {
			                        // The file goes under the sdcard asset folder built from the
			                        // hashed name and last update, the same place getAssetDir
			                        // always returns for this model.
			                        File targetFile = getAssetDir(model, false);
			                        DebugLog.debugTagged("filter", "startForResult download: " + model.getName());
			                        FileUtil.writeStreamToFile(responseBodyResponse.body().source(),
					                        targetFile.getAbsolutePath());
			                        return targetFile.getAbsolutePath();
		                        }
	                        })
	                        .subscribeOn(Schedulers.io())
	                        .observeOn(Schedulers.io())
	                        .subscribe(new Consumer<String>() {
		                        @Override
		                        public void accept(String localUrl) throws Exception {
			                        model.localUrl = localUrl;
			                        model.setDownloadStatus(Downloadable.DownloadStatus.downloaded);
			                        // Recording the model in the index marks it as downloaded for
			                        // later refreshes and saves assets_index at once.
			                        saveAssetModel(model);
			                        DebugLog.debugTagged("filter", "success download: " + model.getName());
		                        }
	                        }, new Consumer<Throwable>() {
		                        @Override
		                        public void accept(Throwable e1) throws Exception {
			                        DebugLog.errorTagged("preLoadFilters", e1.getMessage());
		                        }
	                        });
				}
			}
		}
	}

    /**
     * Same download flow as preLoadFilters, applied to the guichu filter list.
     */
    private void preLoadGuichuFilters() {
        final List<AssetModel> filters = new ArrayList<AssetModel>();
        if (assets.getGuichuFilter() != null) {
            for (Asset asset : assets.getGuichuFilter()) {
                filters.add(findAssetModel(asset.getAssetId()));
            }
            DebugLog.debugTagged("filter", "filters size: " + filters.size());
            for (final AssetModel model : filters) {
                if (model != null && model.localUrl == null) {
                    ApiManager.getInstance().fetchRaw(model.getFile())
	                    .map(new Function<Response<ResponseBody>, String>() {
		                    @Override
		                    public String apply(Response<ResponseBody> responseBodyResponse) throws Exception {
			                    File targetFile = getAssetDir(model, false);
			                    DebugLog.debugTagged("filter", "startForResult download: " + model.getName());
			                    FileUtil.writeStreamToFile(responseBodyResponse.body().source(),
					                    targetFile.getAbsolutePath());
			                    return targetFile.getAbsolutePath();
		                    }
	                    })
	                    .subscribeOn(Schedulers.io())
	                    .observeOn(Schedulers.io())
	                    .subscribe(new Consumer<String>() {
		                    @Override
		                    public void accept(String localUrl) throws Exception {
			                    model.localUrl = localUrl;
			                    model.setDownloadStatus(Downloadable.DownloadStatus.downloaded);
			                    saveAssetModel(model);
			                    DebugLog.debugTagged("filter", "success download: " + model.getName());
		                    }
	                    }, new Consumer<Throwable>() {
		                    @Override
		                    public void accept(Throwable e1) throws Exception {
		                        DebugLog.errorTagged("preLoadFilters", e1.getMessage());
		                    }
	                    });
                }
            }
        }
    }

	/**
	 * The key is taken from the model's current id and last update, so it must be called after
	 * those fields are final, as the sticker flow does after copying the detail.
	 */
	private synchronized void saveAssetModel(AssetModel assetModel) {
		String saveKey = getAssetKey(assetModel);
		assetModelIndex.put(saveKey, assetModel);
		saveAssetIndex();
	}

	private synchronized void putBgmIndex(String key, String path) {
		bgmIndex.put(key, path);
		saveBgmIndex();
	}

	/**
	 * Writes the whole index, not just the changed entry, to the sdcard path; the built-in index
	 * is never written.
	 */
	private void saveAssetIndex() {
		String json = GsonHelper.createGson().toJson(this.assetModelIndex);
		FileUtil.writeStringToFile(json, getAssetsIndexPath(false));
	}

	private void saveBgmIndex() {
		String json = GsonHelper.createGson().toJson(this.bgmIndex);
		FileUtil.writeStringToFile(json, getBgmIndexPath(false));
	}

	/**
	 * Missing, empty or unparsable files give null, which mergeAssets treats as an absent side.
	 */
	private Assets readAssets(boolean embeded) {
		Assets assets = null;
		String json = FileUtil.readTextFile(getAssetsDir(embeded));
		if (!TextUtils.isEmpty(json)) {
			try {
				assets = GsonHelper.createGson().fromJson(json, Assets.class);
			} catch (Exception e) {
				DebugLog.error(e.getMessage());
			}
		}
		return assets;
	}

	private void readAssetIndex(boolean embeded) {
		String contents = FileUtil.readTextFile(getAssetsIndexPath(embeded));
		// Parse errors are logged and leave the index as it was, so a broken file only loses its
		// own entries.
		if (contents != null) {
			Type type = new TypeToken<Map<String, AssetModel>>() {
			}.getType();
			try {
				Map<String, AssetModel> map = (Map<String, AssetModel>) GsonHelper.createGson().fromJson(contents, type);
				assetModelIndex.putAll(map);
			} catch (Exception e) {
				DebugLog.error(e.getMessage());
			}
		}
	}

	private void readBgmIndex(boolean embeded) {
		String contents = FileUtil.readTextFile(getBgmIndexPath(embeded));
		if (contents != null) {
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			try {
				Map<String, String> map = (Map<String, String>) GsonHelper.createGson().fromJson(contents, type);
				bgmIndex.putAll(map);
			} catch (Exception e) {
				DebugLog.error(e.getMessage());
			}
		}
	}

	/**
	 * Built once by getFilters and then returned as is, even after the table changes.
	 */
	private List<AssetModel> mFilters;

	/**
	 * The first entry is a placeholder named from resources with id "-1", which isInvalidId
	 * reports as invalid, so callers can tell the no-filter choice apart; the rest follow the
	 * table's filter order and can be null where an id has no model.
	 */
	public List<AssetModel> getFilters() {
		if (mFilters != null) {
			return mFilters;
		}

		mFilters = new ArrayList<>();

		Asset emptyAsset = new Asset();
		emptyAsset.setName(ResourceUtils.getString(R.string.nu));
		emptyAsset.setAssetId("-1");

		mFilters.add(new AssetModel(emptyAsset));

		if (assets == null || assets.getFilter() == null) {
			return mFilters;
		}

		for (Asset asset : assets.getFilter()) {
			AssetModel model = findAssetModel(asset.getAssetId());
			mFilters.add(model);
		}

		return mFilters;
	}

	/**
	 * Like the other category getters, builds a new list on each call by looking up each table
	 * entry in the model list, and returns an empty list when the table or category is missing.
	 */
	public List<AssetModel> getSmartSub() {
		List<AssetModel> models = new ArrayList<>();
		if (assets != null && assets.getSmartSub() != null) {
			for (Asset asset : assets.getSmartSub()) {
				models.add(findAssetModel(asset.getAssetId()));
			}
		}
		return models;
	}

    public List<AssetModel> getTitleSub() {
        List<AssetModel> models = new ArrayList<>();
        if (assets != null && assets.getTitleSub() != null) {
            for (Asset asset : assets.getTitleSub()) {
                AssetModel model = findAssetModel(asset.getAssetId());
                // Sets the flag on the shared model in the list, so it stays set for every later
                // caller of that model.
                model.isTitleSub = true;
                models.add(model);
            }
        }
        return models;
    }

    public List<AssetModel> getClassicSub() {
        List<AssetModel> models = new ArrayList<>();
        if (assets != null && assets.getClassicSub() != null) {
            for (Asset asset : assets.getClassicSub()) {
                models.add(findAssetModel(asset.getAssetId()));
            }
        }
        return models;
    }

	public List<AssetModel> getFunnySub() {
		List<AssetModel> models = new ArrayList<>();
		if (assets != null && assets.getFunnySub() != null) {
			for (Asset asset : assets.getFunnySub()) {
				models.add(findAssetModel(asset.getAssetId()));
			}
		}
		return models;
	}

    public List<AssetModel> getClassicSticker() {
        List<AssetModel> models = new ArrayList<>();
        if (assets != null && assets.getClassicSticker() != null) {
            for (Asset asset : assets.getClassicSticker()) {
                models.add(findAssetModel(asset.getAssetId()));
            }
        }
        return models;
    }

	public List<AssetModel> getTransitions() {
		List<AssetModel> models = new ArrayList<>();
		if (assets != null && assets.getInterludeSub() != null) {
			for (Asset asset : assets.getInterludeSub()) {
				models.add(findAssetModel(asset.getAssetId()));
			}
		}
		return models;
	}

	public List<AssetModel> getFonts() {
		List<AssetModel> models = new ArrayList<>();
		if (assets != null && assets.getFont() != null) {
			for (Asset asset : assets.getFont()) {
				models.add(findAssetModel(asset.getAssetId()));
			}
		}
		return models;
	}

	/**
	 * The sticker flag only applies when the id has no model yet; an existing model keeps its own
	 * isSticker.
	 */
	public void loadStickerAsset(String assetId, io.reactivex.observers.DisposableObserver<AssetModel> subscriber) {
		fetchAssetModel(assetId, true).subscribeWith(subscriber);
	}

	/**
	 * 获取矫正过localpath的模型
	 */
	public Observable<AssetModel> fetchAssetModel(String assetId, boolean isSticker) {
		Observable<AssetModel> modelObservable;
		// An id missing from the model list gets a new model holding only that id; if the index
		// already has its key the stored model replaces it, and either way it is appended to the
		// list so later lookups find it.
		AssetModel model = findAssetModel(assetId);
		AssetModel stickerModel = null;
		if (model == null) {
			// create model
			Asset asset = new Asset();
			asset.setAssetId(assetId);
			model = new AssetModel(asset);
			model.isSticker = isSticker;
			if (assetModelIndex.keySet().contains(getAssetKey(model))) {
				model = assetModelIndex.get(getAssetKey(model));
				model.setDownloadStatus(Downloadable.DownloadStatus.downloaded);
			} else {
				model.setDownloadStatus(Downloadable.DownloadStatus.needDownload);
			}
			assetModelList.add(model);
		}

		// fetch asset detail and files
		if (model.isSticker) {
			stickerModel = model;

			final AssetModel finalStickerModel = stickerModel;
			modelObservable = ApiManager.getInstance().getAssetDetail(assetId).flatMap(new Function<AssetDetail, ObservableSource<AssetModel>>() {
				@Override
				public ObservableSource<AssetModel> apply(final AssetDetail assetDetail) throws Exception {
					DebugLog.debugTagged("program", "download asset detail success, id: " + assetDetail.getAssetId());
					// Copying the detail into the model happens before any path is built, so the
					// config and downloaded files all share the folder named from the new name and
					// last update.
					finalStickerModel.assetDetail = assetDetail;
					finalStickerModel.asset.setName(assetDetail.getName());
					finalStickerModel.asset.setIcon(assetDetail.getIcon());
					finalStickerModel.asset.setFile(assetDetail.getFile());
					finalStickerModel.asset.setLastUpdate(assetDetail.getLastUpdate());
					final String sanitizeAssetId = assetId;
					String assetDetailFile = getAssetConfigFile(finalStickerModel, false).getAbsolutePath();
					String json = GsonHelper.createGson().toJson(assetDetail, AssetDetail.class);
					// The config JSON is written before the downloads start, so it exists even if
					// a file download fails.
					FileUtil.writeStringToFile(json, assetDetailFile);

					List<Observable<String>> observableLst = new ArrayList<Observable<String>>();

					// 表情本身
					observableLst.add(downloadFile(finalStickerModel.getFile(),
							getAssetDir(finalStickerModel, false).getAbsolutePath())
							.map(new Function<String, String>() {
								@Override
								public String apply(String filePath) throws Exception {
									DebugLog.debugTagged("program", "download asset file success, id: " + sanitizeAssetId);
									finalStickerModel.localUrl = filePath;
									finalStickerModel.setDownloadStatus(Downloadable.DownloadStatus.downloaded);
									return filePath;
								}
							}));

					// Each screen ratio with a file adds one more download; a detail with no
					// config, or ratios with empty files, leaves only the main file.
					StickerConfig config = assetDetail.getConfig();
					if (config != null) {
						PositionConfig heng = config.getHeng();
						PositionConfig shu = config.getShu();
						PositionConfig fang = config.getFang();

						// 横屏文件
						if (heng != null && !TextUtils.isEmpty(heng.getFile())) {
							observableLst.add(downloadFile(heng.getFile(),
									getAssetRatioFile(finalStickerModel, AssetModel.Ratio.heng, false).getAbsolutePath())
									.map(new Function<String, String>() {
										@Override
										public String apply(String s) throws Exception {
											DebugLog.debugTagged("program", "download asset config heng success, id: " + sanitizeAssetId);
											assetDetail.getConfig().getHeng().setLocalUrl(s);
											return s;
										}
									}));
						}

						// 竖屏文件
						if (shu != null && !TextUtils.isEmpty(shu.getFile())) {
							observableLst.add(downloadFile(shu.getFile(),
									getAssetRatioFile(finalStickerModel, AssetModel.Ratio.shu, false).getAbsolutePath())
									.map(new Function<String, String>() {
										@Override
										public String apply(String s) throws Exception {
											DebugLog.debugTagged("program", "download asset config shu success, id: " + sanitizeAssetId);
											assetDetail.getConfig().getShu().setLocalUrl(s);
											return s;
										}
									}));
						}

						// 方屏文件
						if (fang != null && !TextUtils.isEmpty(fang.getFile())) {
							observableLst.add(downloadFile(fang.getFile(),
									getAssetRatioFile(finalStickerModel, AssetModel.Ratio.fang, false).getAbsolutePath())
									.map(new Function<String, String>() {
										@Override
										public String apply(String s) throws Exception {
											DebugLog.debugTagged("program", "download asset config fang success, id: " + sanitizeAssetId);
											assetDetail.getConfig().getFang().setLocalUrl(s);
											return s;
										}
									}));
						}
					}

					// zip waits for one result from every download before saving the model, so the
					// index only records a sticker once the main file and each ratio file have
					// finished.
					return Observable.zip(observableLst, new Function<Object[], AssetModel>() {
						@Override
						public AssetModel apply(Object[] objects) throws Exception {
							saveAssetModel(finalStickerModel);
							return finalStickerModel;
						}
					});
				}
			}).compose(new SchedulerTransformer());
		} else {
			stickerModel = model;

			final AssetModel finalStickerModel = stickerModel;
			// Non-stickers skip the detail call and download the model's file straight into the
			// folder from getAssetDir.
			modelObservable = ApiManager.getInstance().fetchRaw(model.getFile())
					.map(new Function<Response<ResponseBody>, String>() {
						@Override
						public String apply(Response<ResponseBody> response) throws Exception {
							String filePath = null;
							try {
								File targetFile = getAssetDir(finalStickerModel, false);
								FileUtil.writeStreamToFile(response.body().source(),
										targetFile.getAbsolutePath());
								filePath = targetFile.getAbsolutePath();
							} catch (Exception e) {
								DebugLog.debug(e.toString());
							}
							return filePath;
						}
					})
					.flatMap(new Function<String, ObservableSource<AssetModel>>() {
						@Override
						public ObservableSource<AssetModel> apply(final String filePath) throws Exception {
							DebugLog.debugTagged("program", "download asset file success, id: " + assetId);
							finalStickerModel.localUrl = filePath;
							finalStickerModel.setDownloadStatus(Downloadable.DownloadStatus.downloaded);
							// Saved before the model is emitted, so a subscriber that looks the
							// asset up again already sees it as downloaded.
							saveAssetModel(finalStickerModel);
							return Observable.create(new ObservableOnSubscribe<AssetModel>() {
								@Override
								public void subscribe(ObservableEmitter<AssetModel> objectEmitter) throws Exception {
									objectEmitter.onNext(finalStickerModel);
									objectEmitter.onComplete();
								}
							});
						}
					})
					.compose(new SchedulerTransformer());
		}
		return modelObservable;
	}

	public void loadBgm(Bgm bgm, io.reactivex.observers.DisposableObserver<String> subscriber) {
		downloadBgmFile(bgm).subscribeWith(subscriber);
	}

	/**
	 * The file goes into a hashed folder under the sdcard music path, and its path is put in the
	 * music index, which getBgmLocalUrl reads back by the same key.
	 */
	public Observable<String> downloadBgmFile(final Bgm bgm) {
		DebugLog.debugTagged("program", "download bgm file: " + bgm.getAssetId());
		return ApiManager.getInstance()
				.fetchRaw(bgm.getFile())
				.map(new Function<Response<ResponseBody>, String>() {
					@Override
					public String apply(Response<ResponseBody> response) throws Exception {
						DebugLog.debugTagged("program", "download bgm file apply, id: " + bgm.getAssetId());
						String filePath = null;
						try {
							File targetFile = getBgmFile(bgm, false);
							FileUtil.writeStreamToFile(response.body().source(), targetFile.getAbsolutePath());
							putBgmIndex(getBgmKey(bgm), targetFile.getAbsolutePath());
							DebugLog.debugTagged("program", "download bgm file success, id: " + bgm.getAssetId());
							filePath = targetFile.getAbsolutePath();
						} catch (Exception e) {
							DebugLog.debugTagged("program", e.toString());
						}
						return filePath;
					}
				}).compose(new SchedulerTransformer());
	}

	/**
	 * Writes the response body to the given path and returns that path; write errors are logged
	 * rather than passed on as errors.
	 */
	private Observable<String> downloadFile(String url, final String targetFilePath) {
		return ApiManager.getInstance().fetchRaw(url)
				.map(new Function<Response<ResponseBody>, String>() {
					@Override
					public String apply(Response<ResponseBody> response) throws Exception {
						String filePath = null;
						try {
							File targetFile = new File(targetFilePath);
							FileUtil.writeStreamToFile(response.body().source(), targetFile.getAbsolutePath());
							filePath = targetFile.getAbsolutePath();
						} catch (Exception e) {
							DebugLog.debug(e.toString());
						}
						return filePath;
					}
				});
	}

	/**
	 * 生成字幕
	 */
	public Observable<List<SmartStringWrapper>> buildSmartStrings(List<SmartConfig> smartConfigList, String videoPath) {
		Observable<List<SmartStringWrapper>> result = null;
		// An empty or null config list returns null rather than an observable, so callers must
		// check for it.
		if (!CollectionUtils.isEmpty(smartConfigList)) {
			// 视频创建时间
			Date videoCreatedUtcDate = null;
			// 视频经纬度
			String longitude = "";
			String latitude = "";
			if (!TextUtils.isEmpty(videoPath)) {
				// 获取拍摄时间、经纬度
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				// Only read when a path is given; without a video the time falls back to now and
				// the location to the device.
				retriever.setDataSource(videoPath);
				String createdTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
				videoCreatedUtcDate = DateUtil.parseUtcDate(createdTime);
				String locationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
				if (!TextUtils.isEmpty(locationStr)) {
					int doubleCounter = 0;
					String tempStr = "";
					// Splits on each '+' or '-'. The first signed number (ISO 6709's latitude) goes to
					// longitude and the second to latitude; like the device pair, they reach the smart
					// calls' lat and lng in that order. "+12.5-34.25/" gives longitude "+12.5" and
					// latitude "-34.25". A third number (the altitude) or the closing '/' ends the
					// parse, so "+1+2+3/" gives "+1" and "+2".
					for (int i = 0; i < locationStr.length(); i++) {
						String chr = String.valueOf(locationStr.charAt(i));
						if (TextUtils.equals(chr, "/")) {
							break;
						}
						if (TextUtils.equals(chr, "+") || TextUtils.equals(chr, "-")) { // next number
							doubleCounter++;
							if (doubleCounter > 2) {
								break;
							}
							if (doubleCounter > 1) { // the second sign closes the first number
								longitude = tempStr;
								tempStr = "";
							}
						}
						tempStr += chr;
					}
					latitude = tempStr;
				}
				try {
					retriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The device location is read even when the video has one, and is only used when the
			// video value is missing.
			DeviceInfo.updateLocation();
			Pair locationPair = DeviceInfo.getLocation(); // 设备当前经纬度
			String deviceLongitude = "";
			String deviceLatitude = "";
			if (locationPair != null) {
				deviceLongitude = (String) locationPair.first;
				deviceLatitude = (String) locationPair.second;
			}

			// A missing or unparsable video date falls back to the current time.
			String smartTime = AssetStickerUtils.formatDateTime(videoCreatedUtcDate == null ? new Date() : videoCreatedUtcDate);
			// Video coordinates are used only when both were parsed; if either is empty, both come
			// from the device pair instead.
			String smartLongitude = !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) ? longitude : deviceLongitude;
			String smartLatitude = !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude) ? latitude : deviceLatitude;
			// ISO 6709 numbers carry a leading sign, so "+12.5" is sent as "12.5" while "-34.25"
			// keeps its minus.
			if (!TextUtils.isEmpty(smartLongitude) && smartLongitude.contains("+")) {
				smartLongitude = smartLongitude.replace("+", "");
			}
			if (!TextUtils.isEmpty(smartLatitude) && smartLatitude.contains("+")) {
				smartLatitude = smartLatitude.replace("+", "");
			}

			List<Observable<SmartStringWrapper>> observableList = new ArrayList<Observable<SmartStringWrapper>>();
			Observable<SmartStringWrapper> observable = null;
			for (SmartConfig config : smartConfigList) {
				// Configs with a type or template id of zero or less are skipped, as are types
				// fetchSmartString does not handle, which return null.
				if (config != null && config.getType() > 0 && config.getTemplateId() > 0) {
					observable = fetchSmartString(config.getType(), config.getTemplateId(), smartTime, smartLongitude, smartLatitude);
					if (observable != null) {
						observableList.add(observable);
					}
				}
			}

			// zip emits one list only when every smart request has produced a value, with wrappers
			// in the same order as the surviving configs.
			result = Observable.zip(observableList, new Function<Object[], List<SmartStringWrapper>>() {
				@Override
				public List<SmartStringWrapper> apply(Object[] objects) throws Exception {
					List<SmartStringWrapper> wrappers = new ArrayList<>();
					for (Object o : objects) {
						if (o instanceof SmartStringWrapper) {
							wrappers.add((SmartStringWrapper) o);
						}
					}
					return wrappers;
				}
			});
		}
		return result;
	}

	/**
	 * Types 1 to 5 send only the formatted time, types 6 to 9 and 11 send only the coordinates, 10
	 * uses the session user name without a network call, and any other type returns null.
	 */
	public Observable<SmartStringWrapper> fetchSmartString(int smartId, int templateId, String smartTime, String smartLongitude, String smartLatitude) {
		Observable<SmartStringWrapper> observable = null;
		switch (smartId) {
			case 1:
				observable = ApiManager.getInstance().getSmartDate(templateId, smartTime)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 2:
				observable = ApiManager.getInstance().getSmartWeekDay(templateId, smartTime)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 3:
				observable = ApiManager.getInstance().getSmartTime(templateId, smartTime)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 4:
				observable = ApiManager.getInstance().getSmartAmPm(templateId, smartTime)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 5:
				observable = ApiManager.getInstance().getSmartDinnerTime(templateId, smartTime)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 6:
				observable = ApiManager.getInstance().getSmartCity(templateId, smartLongitude, smartLatitude)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>();
								wrapper.contents.add(content.getText());
								return wrapper;
							}
						});
				break;
			case 7:
				// This call already returns a list of strings, so it is used as the wrapper's
				// contents directly instead of a one-item list.
				observable = ApiManager.getInstance().getSmartLocation(templateId, smartLongitude, smartLatitude)
						.map(new Function<List<String>, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(final List<String> strings) throws Exception {
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = strings;
								return wrapper;
							}
						});
				break;
			case 8:
				observable = ApiManager.getInstance().getSmartWeather(templateId, smartLongitude, smartLatitude)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 9:
				observable = ApiManager.getInstance().getSmartPM25(templateId, smartLongitude, smartLatitude)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
			case 10:
				observable = Observable.create(new ObservableOnSubscribe<String>() {
					@Override
					public void subscribe(ObservableEmitter<String> emitter) throws Exception {
						emitter.onNext(UserSession.getUserName());
					}
				}).map(new Function<String, SmartStringWrapper>() {
					@Override
					public SmartStringWrapper apply(String s) throws Exception {
						final String username = s;
						SmartStringWrapper wrapper = new SmartStringWrapper();
						wrapper.contents = new ArrayList<String>() {{
							add(username);
						}};
						return wrapper;
					}
				});
				break;
			case 11:
				observable = ApiManager.getInstance().getSmartTemperature(templateId, smartLongitude, smartLatitude)
						.map(new Function<SmartConfigContent, SmartStringWrapper>() {
							@Override
							public SmartStringWrapper apply(SmartConfigContent smartConfigContent) throws Exception {
								final SmartConfigContent content = smartConfigContent;
								SmartStringWrapper wrapper = new SmartStringWrapper();
								wrapper.contents = new ArrayList<String>() {{
									add(content.getText());
								}};
								return wrapper;
							}
						});
				break;
		}
		return observable;
	}

	/**
	 * When the index holds this asset's key the stored model, which has the local file, replaces
	 * the new one; that stored model keeps its saved isSticker rather than the flag passed here.
	 */
	private void addAssetModels(List<Asset> assets, boolean isSticker) {
		if (assets != null) {
			for (Asset asset : assets) {
				if (asset != null) {
					AssetModel model = new AssetModel(asset);
					model.isSticker = isSticker;
					if (assetModelIndex.keySet().contains(getAssetKey(model))) {
						model = assetModelIndex.get(getAssetKey(model));
						model.setDownloadStatus(Downloadable.DownloadStatus.downloaded);
					} else {
						model.setDownloadStatus(Downloadable.DownloadStatus.needDownload);
					}
					assetModelList.add(model);
				}
			}
			if (!CollectionUtils.isEmpty(assets)) {
				DebugLog.debugTagged("list", "updateAssetModelList name: " + assets.get(0).getName());
			}
		}
	}

	/**
	 * Linear search by id alone that returns the first match in list order, or null when nothing
	 * matches.
	 */
	public AssetModel findAssetModel(String assetId) {
		AssetModel assetModel = null;
		for (AssetModel m : assetModelList) {
			if (m != null && TextUtils.equals(assetId, m.assetId())) {
				assetModel = m;
				break;
			}
		}
		return assetModel;
	}

	/**
	 * Returns null when the music item was never downloaded or its last update has changed since
	 * the download.
	 */
	public String getBgmLocalUrl(Bgm bgm) {
		String url = null;
		if (bgmIndex.keySet().contains(getBgmKey(bgm))) {
			url = bgmIndex.get(getBgmKey(bgm));
		}
		return url;
	}

	/**
	 * Only the name is hashed; the last update is appended as is, so two versions of the same
	 * asset land in different folders.
	 */
	private String buildFolderName(String name, String lastUpdate) {
		return sanitizeName(name) + '_' + lastUpdate;
	}

	/**
	 * The asset file lives at baseDir/hash(name)_lastUpdate/hash(name); the ratio and config
	 * helpers use the same folder so one folder deletion removes them all.
	 */
	private File getAssetDir(AssetModel model, boolean embeded) {
		String fileName = buildFolderName(model.getName(), model.getLastUpdate());
		String baseDir = PathManager.getInstance().getAssetDir(embeded);
		return requireInsideDir(baseDir, new File(baseDir + File.separator + fileName,
				sanitizeName(model.getName())));
	}

	private File getAssetRatioFile(AssetModel model, AssetModel.Ratio ratio, boolean embeded) {
		String ratioStr = ratio.getFolder();
		String baseDir = PathManager.getInstance().getAssetDir(embeded);
		return requireInsideDir(baseDir, new File(baseDir
				+ File.separator + buildFolderName(model.getName(), model.getLastUpdate())
				+ File.separator + ratioStr,
				sanitizeName(model.getName())));
	}

	private File getBgmFile(Bgm bgm, boolean embeded) {
		String baseDir = PathManager.getInstance().getBgmDir(embeded);
		return requireInsideDir(baseDir, new File(baseDir
				+ File.separator + buildFolderName(bgm.getName(), bgm.getLastUpdate()),
				sanitizeName(bgm.getName())));
	}

	private File getAssetConfigFile(AssetModel model, boolean embeded) {
		String fileName = buildFolderName(model.getName(), model.getLastUpdate());
		String baseDir = PathManager.getInstance().getAssetDir(embeded);
		return requireInsideDir(baseDir, new File(baseDir + File.separator + fileName,
				sanitizeName(model.getName()) + "_config"));
	}

	/**
	 * Compares canonical paths so "..", links and a raw last-update value cannot place the file
	 * outside the base dir; the trailing separator makes base "/a/assets" reject "/a/assets2/x",
	 * which a bare prefix test would accept.
	 */
	private File requireInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!file.getCanonicalPath().startsWith(prefix)) {
				throw new IllegalArgumentException("path outside of " + base);
			}
		} catch (IOException e) {
			// Errors resolving either path are rethrown unchecked, so path building fails instead
			// of returning an unchecked file.
			throw new IllegalStateException(e);
		}
		return file;
	}

	/**
	 * Hashing turns any name into a fixed-length hex string, so names with separators or unusual
	 * characters still make one plain path segment.
	 */
	private String sanitizeName(String name) {
		return HashUtil.md5(name);
	}

	/**
	 * Holder class: INSTANCE is created on first getInstance call and the class loader makes that
	 * creation happen only once.
	 */
	private static class SingletonHolder {
		private static final AssetManager2 INSTANCE = new AssetManager2();
	}
}
