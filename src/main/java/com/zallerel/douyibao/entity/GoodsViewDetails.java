package com.zallerel.douyibao.entity;

import java.util.List;

/**
 * Goods detail for one period, with the latest period and the period's own state. state is an int
 * because every caller reads it with JSONObject.getInt before parsing; only data has an accessor.
 */
public class GoodsViewDetails {
    private int state;
    private String msg;
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * goods_bets and goods_max are integer strings (goods_max "0" means no limit); bought is
     * compared with goods_max. times is the user's entries as a string ("0" for none) and codes
     * their numbers, comma separated.
     */
    public static class DataEntity {
        private String goods_name;
        private String goods_desc;
        private String goods_thumb;
        private String goods_status;
        private String goods_bets;
        private String goods_max;
        private String times;
        private String codes;
        private int bought;
        private List<GoodsAlbumEntity> goods_album;
        private LatestEntity latest;
        private VolInfoEntity vol_info;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_desc() {
            return goods_desc;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getGoods_status() {
            return goods_status;
        }

        public String getGoods_bets() {
            return goods_bets;
        }

        public String getGoods_max() {
            return goods_max;
        }

        public String getTimes() {
            return times;
        }

        public String getCodes() {
            return codes;
        }

        public int getBought() {
            return bought;
        }

        public List<GoodsAlbumEntity> getGoods_album() {
            return goods_album;
        }

        public LatestEntity getLatest() {
            return latest;
        }

        public VolInfoEntity getVol_info() {
            return vol_info;
        }
    }

    public static class GoodsAlbumEntity {
        private String fileurl;

        public String getFileurl() {
            return fileurl;
        }
    }

    /**
     * id is an integer string: the screens compare Integer.valueOf(id) with vol_info's vid.
     */
    public static class LatestEntity {
        private String id;
        private String fvid;

        public String getId() {
            return id;
        }

        public String getFvid() {
            return fvid;
        }
    }

    /**
     * status 1 means the period is running; lasttime is the seconds left before the draw (0 when
     * none); opentime is a Unix time in seconds, 0 when not drawn; times is the winner's entries.
     */
    public static class VolInfoEntity {
        private String fvid;
        private String starttime;
        private String goods_price;
        private String number;
        private String nickname;
        private String username;
        private String uid;
        private String ip;
        private String region;
        private String avatar;
        private int vid;
        private int status;
        private int last;
        private int lasttime;
        private int times;
        private long opentime;

        public String getFvid() {
            return fvid;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getNumber() {
            return number;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getUid() {
            return uid;
        }

        public String getIp() {
            return ip;
        }

        public String getRegion() {
            return region;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getVid() {
            return vid;
        }

        public int getStatus() {
            return status;
        }

        public int getLast() {
            return last;
        }

        public int getLasttime() {
            return lasttime;
        }

        public int getTimes() {
            return times;
        }

        public long getOpentime() {
            return opentime;
        }
    }
}
