/*
 * Builds one shared Retrofit instance and creates the ApiService proxy from it. The instance reads
 * response bodies as plain strings and sends requests through OkHttpManager's client. Callers go
 * through getInstance() and use the public service field.
 */
package com.renmevia.mm.widget;

import com.renmevia.mm.utils.OkHttpManager;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Api {
    private static Api api;
    private Api() {
        //获得retrofit的实例
        retrofit = new Retrofit.Builder()
                .baseUrl("http://app.mmserver.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(OkHttpManager.getInstance().client)
                .build();
        //创建接口实例，用于发起请求
        service = retrofit.create(ApiService.class);
    }

    /**
     * 返回一个api实例
     */
    public static Api getInstance(){
        //单例模式
        if(api == null){
            // The lock plus the second null check stop two threads that both saw null from each
            // building their own instance.
            synchronized (Api.class){
                if(api == null){
                    api = new Api();
                }
            }
        }
        return api;
    }

    /**
     * 访问网络成员变量
     */
    public ApiService service;

    /**
     * Retrofit实例
     */
    public Retrofit retrofit;

}
