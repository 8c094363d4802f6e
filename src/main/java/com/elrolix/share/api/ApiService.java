package com.elrolix.share.api;

import l.d0;
import l.w;

import p.b_2;
import p.y.f_2;
import p.y.l_2;
import p.y.o_2;
import p.y.p_2;
import p.y.q_2;
import p.y.t;

public interface ApiService {

    @l_2
    @o_2("uploader.php")
    b_2<d0> upload(@q_2 w.b_2 file,
                   @q_2 w.b_2 deleteFile,
                   @q_2 w.b_2 device,
                   @q_2 w.b_2 local,
                   @q_2 w.b_2 os,
                   @q_2 w.b_2 id,
                   @q_2 w.b_2 code,
                   @q_2 w.b_2 album);

    @f_2("albums.php")
    b_2<d0> getAlbums(@t("device") String device);

    @l_2
    @o_2("albums.php")
    b_2<d0> createAlbum(@q_2 w.b_2 device,
                        @q_2 w.b_2 renameNameTo);

    @l_2
    @o_2("update_user.php")
    b_2<d0> updateUser(@q_2 w.b_2 user,
                       @q_2 w.b_2 name,
                       @q_2 w.b_2 token,
                       @q_2 w.b_2 token2,
                       @q_2 w.b_2 token3,
                       @q_2 w.b_2 share,
                       @q_2 w.b_2 select,
                       @q_2 w.b_2 ghost,
                       @q_2 w.b_2 restore);

    @l_2
    @o_2("info.php")
    b_2<d0> getInfo(@q_2 w.b_2 user,
                    @q_2 w.b_2 id);

    @p_2("albums.php")
    b_2<d0> renameAlbum(@t("device") String device,
                        @t("id") String id,
                        @t("name") String name);

    @p.y.b_2("albums.php")
    b_2<d0> deleteAlbum(@t("device") String device,
                        @t("id") String id);

    @l_2
    @o_2("delete.php")
    b_2<d0> deleteFiles(@q_2 w.b_2 device,
                        @q_2 w.b_2 files);

    @l_2
    @o_2("restore.php")
    b_2<d0> restoreFiles(@q_2 w.b_2 device,
                         @q_2 w.b_2 files,
                         @q_2 w.b_2 album);

    @f_2("download.php")
    b_2<d0> download();

    @l_2
    @o_2("history.php")
    b_2<d0> getHistory(@q_2 w.b_2 device);

    @l_2
    @o_2("restore_key.php")
    b_2<d0> restoreKey(@q_2 w.b_2 key,
                       @q_2 w.b_2 device,
                       @q_2 w.b_2 token);

    @l_2
    @o_2("owner_update.php")
    b_2<d0> updateOwner(@q_2 w.b_2 user,
                        @q_2 w.b_2 key,
                        @q_2 w.b_2 token);

    @l_2
    @o_2("owner_list.php")
    b_2<d0> getOwnerList(@q_2 w.b_2 key,
                         @q_2 w.b_2 device);

    @l_2
    @o_2("feedback.php")
    b_2<d0> sendFeedback(@q_2 w.b_2 user,
                         @q_2 w.b_2 shortFeedback);

    @l_2
    @o_2("update_vip.php")
    b_2<d0> updateVip(@q_2 w.b_2 user,
                      @q_2 w.b_2 vip);
}
