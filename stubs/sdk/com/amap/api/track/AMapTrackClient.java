// Stand-in for the AMap track SDK (Falcon) client and its track server. The server is kept in memory,
// in static state so every client sees the same one: terminals, tracks and gathered points. While
// gathering, the device position (see AMapLocationClient.getStubLocation) is stored every gather
// interval. Replies and lifecycle callbacks are posted to the main looper.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike AMap's Falcon service, nothing leaves the process and every client shares one static
 * server: setLocationMode, setTrackId and the pack interval are ignored, and each gathered fix is
 * stored at once under the tracked tid, never under a track, so track ids from addTrack mark no
 * points. Terminal and track ids share one counter from 100001, which resetStubServer does not
 * rewind, nor does it restore the gather interval.
 */
public class AMapTrackClient {
    public static final int START_TRACK_SUCCESS = 2005, START_TRACK_ALREADY = 2007, START_TRACK_FAILED = 2003;
    public static final int GATHER_ALREADY = 2009, START_GATHER_SUCCESS = 2010, GATHER_NOT_STARTED_TRACK = 2008;
    public static final int STOP_GATHER_SUCCESS = 2013, STOP_TRACK_SUCCESS = 2014;
    public static final int ERROR_PARAM = 20001, ERROR_TERMINAL_EXISTS = 20009, ERROR_NO_DATA = 20010;

    private static Handler handler;
    private static final Map<String, Long> TERMINALS = new HashMap<>(); // "sid/name" -> tid
    private static final Map<Long, Long> TRACKS = new HashMap<>(); // trid -> tid
    private static final Map<Long, List<Point>> POINTS = new HashMap<>(); // tid -> points in time order
    private static long nextId = 100001;
    private static long trackingTid;
    private static boolean tracking, gathering;
    private static long gatherIntervalMs = 5000;
    private static final Runnable GATHER = AMapTrackClient::gather;

    public AMapTrackClient(Context context) {
    }

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    /** Empties the in-memory track server and stops the service (for tests). */
    public static synchronized void resetStubServer() {
        handler().removeCallbacks(GATHER);
        TERMINALS.clear();
        TRACKS.clear();
        POINTS.clear();
        tracking = gathering = false;
        trackingTid = 0;
    }

    /** Stores a point of a terminal as if it had been gathered at the given time (for tests). */
    public static synchronized void addStubPoint(long tid, double lat, double lng, long time) {
        Point p = new Point();
        p.setLat(lat);
        p.setLng(lng);
        p.setTime(time);
        List<Point> list = POINTS.computeIfAbsent(tid, k -> new ArrayList<>());
        int i = list.size();
        while (i > 0 && list.get(i - 1).getTime() > time) i--;
        list.add(i, p);
    }

    /** The points of a terminal in time order, as the track server keeps them (the app's stand-in server reads them). */
    public static synchronized List<Point> stubPoints(long tid) {
        return new ArrayList<>(POINTS.getOrDefault(tid, new ArrayList<>()));
    }

    public void setInterval(int gatherIntervalSeconds, int packIntervalSeconds) {
        gatherIntervalMs = Math.max(1, gatherIntervalSeconds) * 1000L;
    }

    public void setLocationMode(int mode) {
    }

    public void setTrackId(long id) {
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener l) {
        int status;
        if (param.getSid() <= 0 || param.getTid() <= 0) status = START_TRACK_FAILED;
        else if (tracking && trackingTid == param.getTid()) status = START_TRACK_ALREADY;
        else {
            stopGathering();
            tracking = true;
            trackingTid = param.getTid();
            status = START_TRACK_SUCCESS;
        }
        handler().post(() -> l.onStartTrackCallback(status, status == START_TRACK_FAILED ? "invalid sid or tid" : "ok"));
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener l) {
        stopGathering();
        tracking = false;
        handler().post(() -> l.onStopTrackCallback(STOP_TRACK_SUCCESS, "ok"));
    }

    public void startGather(OnTrackLifecycleListener l) {
        int status = !tracking ? GATHER_NOT_STARTED_TRACK : gathering ? GATHER_ALREADY : START_GATHER_SUCCESS;
        if (status == START_GATHER_SUCCESS) {
            gathering = true;
            handler().post(GATHER);
        }
        handler().post(() -> l.onStartGatherCallback(status, status == GATHER_NOT_STARTED_TRACK ? "track service not started" : "ok"));
    }

    public void stopGather(OnTrackLifecycleListener l) {
        stopGathering();
        handler().post(() -> l.onStopGatherCallback(STOP_GATHER_SUCCESS, "ok"));
    }

    public void queryTerminal(QueryTerminalRequest req, OnTrackListener l) {
        QueryTerminalResponse r;
        synchronized (AMapTrackClient.class) {
            Long tid = TERMINALS.get(req.getSid() + "/" + req.getTerminal());
            r = new QueryTerminalResponse(0, "", tid == null ? 0 : tid);
        }
        handler().post(() -> l.onQueryTerminalCallback(r));
    }

    public void addTerminal(AddTerminalRequest req, OnTrackListener l) {
        AddTerminalResponse r;
        synchronized (AMapTrackClient.class) {
            String key = req.getSid() + "/" + req.getTerminal();
            if (req.getSid() <= 0 || req.getTerminal() == null || req.getTerminal().isEmpty()) r = new AddTerminalResponse(ERROR_PARAM, "invalid sid or terminal name", 0);
            else if (TERMINALS.containsKey(key)) r = new AddTerminalResponse(ERROR_TERMINAL_EXISTS, "terminal already exists", 0);
            else {
                TERMINALS.put(key, nextId);
                r = new AddTerminalResponse(0, "", nextId++);
            }
        }
        handler().post(() -> l.onCreateTerminalCallback(r));
    }

    public void addTrack(AddTrackRequest req, OnTrackListener l) {
        AddTrackResponse r;
        synchronized (AMapTrackClient.class) {
            if (req.getSid() <= 0 || req.getTid() <= 0) r = new AddTrackResponse(ERROR_PARAM, "invalid sid or tid", 0);
            else {
                TRACKS.put(nextId, req.getTid());
                r = new AddTrackResponse(0, "", nextId++);
            }
        }
        handler().post(() -> l.onAddTrackCallback(r));
    }

    public void queryHistoryTrack(HistoryTrackRequest req, OnTrackListener l) {
        List<Point> inRange = new ArrayList<>();
        synchronized (AMapTrackClient.class) {
            for (Point p : POINTS.getOrDefault(req.getTid(), new ArrayList<>()))
                if (p.getTime() >= req.getStartTime() && p.getTime() <= req.getEndTime()) inRange.add(p);
        }
        int size = Math.max(1, req.getPageSize());
        int from = Math.min(inRange.size(), Math.max(0, req.getPage() - 1) * size);
        HistoryTrack track = new HistoryTrack(inRange.size(), new ArrayList<>(inRange.subList(from, Math.min(inRange.size(), from + size))));
        HistoryTrackResponse r = new HistoryTrackResponse(0, "", track);
        handler().post(() -> l.onHistoryTrackCallback(r));
    }

    public void queryLatestPoint(LatestPointRequest req, OnTrackListener l) {
        LatestPointResponse r;
        synchronized (AMapTrackClient.class) {
            List<Point> list = POINTS.get(req.getTid());
            r = list == null || list.isEmpty() ? new LatestPointResponse(ERROR_NO_DATA, "no point of this terminal", null)
                    : new LatestPointResponse(0, "", new LatestPoint(list.get(list.size() - 1)));
        }
        handler().post(() -> l.onLatestPointCallback(r));
    }

    private static void stopGathering() {
        gathering = false;
        handler().removeCallbacks(GATHER);
    }

    private static void gather() {
        if (!gathering) return;
        AMapLocation fix = AMapLocationClient.getStubLocation();
        if (fix.getErrorCode() == 0) addStubPoint(trackingTid, fix.getLatitude(), fix.getLongitude(), System.currentTimeMillis());
        handler().postDelayed(GATHER, gatherIntervalMs);
    }
}
