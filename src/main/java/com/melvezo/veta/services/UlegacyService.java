package com.melvezo.veta.services;

import com.melvezo.veta.models.Content;
import com.melvezo.veta.models.Level;
import com.melvezo.veta.models.Module;
import com.melvezo.veta.models.New;
import com.melvezo.veta.models.Promo;
import com.melvezo.veta.models.ResponseMessage;
import com.melvezo.veta.models.Signal;
import com.melvezo.veta.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * The app's API, relative to ServiceGenerator's base URL. A content sits under its level and
 * module in the path, but the server finds it by its own id (the last one), so the screens that
 * know only that id pass it for the others too.
 */
public interface UlegacyService {

    @GET("me")
    Call<User> me();

    @GET("levels")
    Call<List<Level>> getLevels();

    @GET("levels/{level}/modules")
    Call<List<Module>> getModules(@Path("level") Long levelId);

    @GET("levels/{level}/modules/{module}/contents")
    Call<List<Content>> getContents(@Path("level") Long levelId, @Path("module") Long moduleId);

    @GET("levels/{level}/modules/{module}/contents/{content}")
    Call<Content> getContent(@Path("level") Long levelId, @Path("module") Long moduleId,
                             @Path("content") Long contentId);

    @PATCH("levels/{level}/modules/{module}/contents/{content}")
    Call<ResponseMessage> patchContent(@Path("level") Long levelId, @Path("module") Long moduleId,
                                       @Path("content") Long contentId);

    @GET("news")
    Call<List<New>> getNews();

    @GET("promos")
    Call<List<Promo>> getPromos();

    @GET("signals")
    Call<List<Signal>> getSignals();

    @GET("signals/{signal}")
    Call<Signal> getSignal(@Path("signal") Long signalId);
}
