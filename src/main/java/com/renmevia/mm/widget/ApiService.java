/*
 * Declares the HTTP calls made through the proxy built in Api, each returning a Call<String> whose
 * body the scalars converter hands back as raw text. Most methods fill the "{left}/{right}"
 * template from UrlParams values; for example left "user" and right "login.php" post to
 * user/login.php relative to the base URL, while the others use fixed paths. Form methods send
 * their map as url-encoded fields, call_2 puts its map in the query string instead, and multipart
 * methods send text parts plus a file part.
 */
package com.renmevia.mm.widget;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiService {

    //关于我们
    @POST("{left}/{right}")
    Call<String> about_us(@Path("left")String left, @Path("right")String right);

    //公用接口 post方式
    @FormUrlEncoded
    @POST("{left}/{right}")
    Call<String> call(@Path("left")String left, @Path("right")String right, @FieldMap Map<String,String> map);

    //公用接口 post方式
    @FormUrlEncoded
    @POST("{left}/{right}")
    Call<String> call_1(@Path("left")String left, @Path("right")String right, @FieldMap Map<String,String> map);


    //公用接口 post方式 参数放在查询串中
    @POST("{left}/{right}")
    Call<String> call_2(@Path("left")String left, @Path("right")String right, @QueryMap Map<String, String> map);

    //获取案例分类
    @POST("info/getcasecate")
    Call<String> call_case();

    //上传音频
    @Multipart
    @POST("user/upaudio")
    Call<String> call_audio(@PartMap Map<String, RequestBody> map);

    //多条图片上传
    @Multipart
    @POST("{left}/{right}")
    Call<String> up_load(@Path("left")String left, @Path("right")String right, @PartMap() Map<String, String> params,
                         @Part() MultipartBody.Part file);


    //上传个人中心头像的方法(不带file参数)
    @Multipart
    @POST("{left}/{right}")
    Call<String> upload_avatar_nopic(@Path("left")String left, @Path("right")String right,
                                     @Part("nickname") RequestBody nickname,
                                     @Part("uid") RequestBody uid);

    //上传个人中心头像的方法+带file参数上传
    @Multipart
    @POST("user/updateuser.php")
    Call<String> upload_avatar_pic(@Part("uid") RequestBody uid,
                                   @Part() MultipartBody.Part file);

    //编辑信息上传
    @Multipart
    @POST("user/setuserinfo.php")
    Call<String> upload_person_info(@Part("uid") RequestBody uid,
                                    @Part("nickname") RequestBody nickname,
                                    @Part("sex") RequestBody sex,
                                    @Part("addr") RequestBody addr,
                                    @Part("sign") RequestBody sign,
                                    @Part("token")RequestBody token,
                                    @Part MultipartBody.Part file
    );

    //话题回复文件上传
    @Multipart
    @POST("upfile/upfile.php")
    Call<String> upload_topic_details(@Part("uid") RequestBody uid,
                                      @Part("type") RequestBody type,
                                      @Part("token") RequestBody token,
                                      @Part MultipartBody.Part file);

    //课程回复文件上传
    @Multipart
    @POST("user/upfile.php")
    Call<String> upload_course_pic(@Part("token") RequestBody token,
                                      @Part("cid") RequestBody cid,
                                      @Part("uid") RequestBody uid,
                                      @Part("type") RequestBody type,
                                      @Part MultipartBody.Part file);


    //话题回复文件上传
    @Multipart
    @POST("tie/upfiletie.php")
    Call<String> upload_tie_pic(@Part("token") RequestBody token,
                                @Part("uid") RequestBody uid,
                                @Part("type") RequestBody type,
                                @Part MultipartBody.Part file);

}
