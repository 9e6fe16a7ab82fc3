/*
 * Keeps a sorted list of sessions for each SessionRequest, guarded by a read-write lock, and
 * selects sessions from it. addSession and removeSession take the write lock and keep each list
 * free of duplicates and in Session's natural order. The other methods take the read lock and
 * return copies, single sessions or null. Selection skips unavailable and deprecated sessions,
 * flags the deprecated ones with deprecatedMarked, and records in the session statistics when the
 * list's first session is deprecated. With load balancing on for the host, getSessionWithFilter
 * picks between the first two matching sessions, or asks the request to create another session
 * when only one matches.
 */
package anet.channel;

import anet.channel.detect.WifiForegroundDetector;
import anet.channel.entity.ProtocolType;
import anet.channel.entity.SessionType;
import anet.channel.util.AppKeyHelper;
import anet.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds the sessions of each SessionRequest, kept sorted per request.
 */
class SessionPool {
    /**
     * Lists are sorted after each add, and a list is removed from the map once it becomes empty.
     * Lookups rely on SessionRequest's equals and hashCode.
     */
    private final Map<SessionRequest, List<Session>> sessionMap;
    /**
     * The read lock lets several lookups run at once, while the write lock makes adds and removes
     * exclusive.
     */
    private final ReentrantReadWriteLock rwLock;
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;

    public SessionPool() {
        this.sessionMap = new HashMap<>();
        this.rwLock = new ReentrantReadWriteLock();
        this.readLock = rwLock.readLock();
        this.writeLock = rwLock.writeLock();
    }

    /**
     * Get session in sessionPool by request host or connType
     * @param sessionRequest request
     * @param sessionType specify type, {@link SessionType}
     * @return session object
     */
    public Session getSession(SessionRequest sessionRequest, int sessionType) {
        // Passes any protocol type and no stat, so no retry or tunnel filter applies.
        return getSessionWithFilter(sessionRequest, sessionType, ProtocolType.ALL, null);
    }

    /**
     * Returns the first session that passes every filter. With load balancing on, it chooses
     * between the first two that pass instead. Returns null if none pass or the request has no
     * sessions.
     */
    public Session getSessionWithFilter(SessionRequest sessionRequest, int sessionType, int protocolType, SessionParamStat stat) {
        Session curSession = null;
        readLock.lock();
        try {
            String reqSeq = stat == null ? "" : stat.reqSeq;
            List<Session> sessionList = sessionMap.get(sessionRequest);
            if (sessionList == null || sessionList.isEmpty()) {
                return null;
            }
            List<Session> candidateSessions = null;
            // Read once per call by host key. It decides whether the loop returns the first match
            // or gathers up to two.
            boolean isLbEnableRequest = StrategyConfig.isLoadBalanceEnabled(sessionRequest.getHostKey());
            for (Session session : sessionList) {
                if (session == null || !session.isAvailable()) {
                    continue;
                }
                int curSessionType = session.info.getType();
                int curProtocolType = session.info.getProtocolType();
                if (stat != null) {
                    // The TUNNEL filter skips every tunnel session, whatever else matches.
                    if (stat.filterType == SessionParamStat.FilterStrategyType.TUNNEL) {
                        if (session.isTunnel) {
                            LogUtil.e("awcn.SessionPool", "tunnel session already filter!", session.traceId, "reqSeq", reqSeq, "isStrategyInvalid", session.strategyInvalid, "sessionType", curSessionType, "ipSource", session.ipSource);
                            continue;
                        }
                    }
                }
                boolean retry = (stat != null && stat.retry);
                // When retrying, retryType replaces the sessionType/protocolType match below. For
                // example, AMDC_LONG_LINK accepts only long links with ipSource 0, and
                // VALID_AMDC_LONG_LINK also requires strategyInvalid to be false. Any other retry
                // type accepts every session type.
                if (retry) {
                    boolean flag = true;
                    if (stat.retryType == SessionParamStat.UseRetryType.SHORT_LINK) {
                        flag = curSessionType == SessionType.SHORT_LINK;
                    } else if (stat.retryType == SessionParamStat.UseRetryType.LONG_LINK) {
                        flag = curSessionType == SessionType.LONG_LINK;
                    } else if (stat.retryType == SessionParamStat.UseRetryType.AMDC_LONG_LINK) {
                        flag = (curSessionType == SessionType.LONG_LINK && session.ipSource == 0);
                    } else if (stat.retryType == SessionParamStat.UseRetryType.VALID_AMDC_LONG_LINK) {
                        flag = (curSessionType == SessionType.LONG_LINK && session.ipSource == 0 && !session.strategyInvalid);
                    }
                    if (!flag) {
                        LogUtil.e("awcn.SessionPool", "retry, session already filter!", session.traceId, "reqSeq", reqSeq, "isStrategyInvalid", session.strategyInvalid, "sessionType", curSessionType, "ipSource", session.ipSource, "retryType", stat.retryType.ordinal());
                        continue;
                    }
                }
                // Without retry, SessionType.ALL and ProtocolType.ALL act as wildcards, and any
                // other value must equal the session's own.
                if (!retry && ((sessionType != SessionType.ALL && curSessionType != sessionType) || (protocolType != ProtocolType.ALL && curProtocolType != protocolType))) {
                    LogUtil.e("awcn.SessionPool", "session already filter! not match!", session.traceId, "reqSeq", reqSeq, "sessionType", sessionType, "curSessionType", curSessionType, "protocolType", protocolType, "curProtocolType", curProtocolType);
                    continue;
                }
                // When WifiForegroundDetector asks for cellular on this session's IP, the session
                // is skipped unless it is forced onto cellular.
                if (WifiForegroundDetector.needForceCell(session.ip, session.traceId) && !session.isForceCell()) {
                    LogUtil.e("awcn.SessionPool", "[wifi fg detect] session not force cell, go next!", session.traceId, "reqSeq", reqSeq);
                    continue;
                }
                // Deprecated sessions are flagged and never returned.
                if (session.deprecated) {
                    session.deprecatedMarked = true;
                    LogUtil.e("awcn.SessionPool", "session deprecated", session.traceId, "reqSeq", reqSeq);
                    continue;
                }
                // Index 0 is checked because the list is sorted. For example, with [deprecated A,
                // B, C], B gets type 2 and C gets type 1 if the loop reaches them.
                if (sessionList.get(0).deprecated) {
                    // There's at least one session deprecated
                    session.statistic.selectSessionType = 1;
                    // If this session comes right after the deprecated first one, set type 2
                    if (1 == sessionList.indexOf(session)) {
                        session.statistic.selectSessionType = 2;
                    }
                }
                if (!isLbEnableRequest) { //no multi conn, return directly
                    return session;
                }
                if (candidateSessions == null) {
                    candidateSessions = new ArrayList<>();
                }
                candidateSessions.add(session);
                // Only the first two passing sessions are gathered, in list order.
                if (candidateSessions.size() >= 2) {
                    break;
                }
            }
            if (isLbEnableRequest && candidateSessions != null) {
                // The count is raised before the index is read on every load-balanced pick. An
                // index of 0 selects the first candidate, and any other value selects the second.
                GlobalAppRuntimeInfo.increaseSelectCount(sessionRequest.getHostKey());
                if (candidateSessions.size() >= 2) {
                    Session firstSession = candidateSessions.get(0);
                    Session secondSession = candidateSessions.get(1);
                    curSession = GlobalAppRuntimeInfo.getSelectIndex(sessionRequest.getHostKey()) == 0 ? firstSession : secondSession;
                } else if (candidateSessions.size() >= 1) {
                    curSession = candidateSessions.get(0);
                    sessionRequest.createLoadBalanceSession(curSession, sessionType, protocolType, AppKeyHelper.format(GlobalAppRuntimeInfo.getAppkey()));
                }
            }
            return curSession;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns a new list of the request's sessions without the deprecated ones, still including
     * unavailable sessions and null entries. Returns the immutable Collections.EMPTY_LIST when the
     * request has no list.
     */
    public List<Session> getSessions(SessionRequest sessionRequest) {
        readLock.lock();
        try {
            List<Session> sessionList = sessionMap.get(sessionRequest);
            if (sessionList == null) {
                return Collections.EMPTY_LIST;
            }
            List<Session> res = new ArrayList<>();
            for (Session session : sessionList) {
                if (session != null && session.deprecated) {
                    // mark deprecated session and leave it out
                    session.deprecatedMarked = true;
                    continue;
                }
                res.add(session);
            }
            return res;
        } finally {
            readLock.unlock();
        }
    }

    public void addSession(SessionRequest sessionRequest, Session newSession) {
        // Null requests, requests with a null host and null sessions are ignored without taking
        // the lock.
        if (sessionRequest == null || sessionRequest.getHost() == null || newSession == null) {
            return;
        }
        writeLock.lock();
        try {
            List<Session> sessionList = sessionMap.get(sessionRequest);
            if (sessionList == null) {
                sessionList = new ArrayList<>();
                sessionMap.put(sessionRequest, sessionList);
            }

            // current session already in sessionPool
            if (sessionList.indexOf(newSession) != -1) {
                return;
            }
            sessionList.add(newSession);
            // Sorting after every insert keeps the order that the index-0 deprecated checks and
            // the load-balance picks depend on. The earlier indexOf check means duplicates are
            // judged by equals.
            Collections.sort(sessionList);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Get the first available session that is not deprecated
     * @param sessionRequest request info
     * @return list holding at most one session, or null if the request has no sessions
     */
    public List<Session> getValidSessions(SessionRequest sessionRequest) {
        // The result is a new list, and it is empty rather than null when sessions exist but none
        // is both available and not deprecated. Unlike pickAvailableSession, this method does not
        // flag deprecated sessions.
        readLock.lock();
        try {
            List<Session> sessionList = sessionMap.get(sessionRequest);
            if (sessionList == null || sessionList.isEmpty()) {
                return null;
            }
            List<Session> availableSessions = new ArrayList<>();
            for (Session session : sessionList) {
                if (session == null || !session.isAvailable()) {
                    continue;
                }
                if (session.deprecated) {
                    LogUtil.e("awcn.SessionPool", "session deprecated", session.traceId);
                    continue;
                }
                availableSessions.add(session);
                break;
            }
            return new ArrayList<>(availableSessions);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Removes the session by equals, and also removes every session that isRelated to it when that
     * strategy flag is on.
     */
    public void removeSession(SessionRequest sessionRequest, Session session) {
        writeLock.lock();
        try {
            List<Session> sessionList = sessionMap.get(sessionRequest);
            if (sessionList == null) {
                return;
            }
            sessionList.remove(session);
            if (StrategyConfig.isRemoveRelatedSessionsEnabled()) {
                Iterator<Session> it = sessionList.iterator();
                while (it.hasNext()) {
                    Session s = it.next();
                    if (s != null && s.isRelated(session)) {
                        it.remove();
                    }
                }
            }
            // Dropping the empty list makes later lookups see no entry, so they return null or the
            // empty list.
            if (sessionList.size() == 0) {
                sessionMap.remove(sessionRequest);
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Applies the same skip and statistics rules as the non-load-balanced path of
     * getSessionWithFilter, but without the type, retry, tunnel or cellular filters. Returns the
     * first session that passes, or null.
     */
    public Session pickAvailableSession(SessionRequest sessionRequest) {
        readLock.lock();
        try {
            List<Session> sessionList = sessionMap.get(sessionRequest);
            if (sessionList == null || sessionList.isEmpty()) {
                return null;
            }
            for (Session session : sessionList) {
                if (session == null || !session.isAvailable()) {
                    continue;
                }
                if (session.deprecated) {
                    session.deprecatedMarked = true;
                    LogUtil.e("awcn.SessionPool", "session deprecated", session.traceId);
                    continue;
                }
                if (sessionList.get(0).deprecated) {
                    // There's at least one session deprecated
                    session.statistic.selectSessionType = 1;
                    // If this session comes right after the deprecated first one, set type 2
                    if (1 == sessionList.indexOf(session)) {
                        session.statistic.selectSessionType = 2;
                    }
                }
                return session;
            }
        } finally {
            readLock.unlock();
        }
        return null;
    }

    /**
     * Membership is tested with equals through indexOf, and the result is false when the request
     * has no list.
     */
    public boolean containsSession(SessionRequest sessionRequest, Session session) {
        readLock.lock();
        try {
            List<Session> sessionList = sessionMap.get(sessionRequest);
            return sessionList != null && sessionList.indexOf(session) != -1;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns a copy of the keys taken under the read lock, or the immutable
     * Collections.EMPTY_LIST when the map is empty.
     */
    public List<SessionRequest> getRequestKeys() {
        List<SessionRequest> sessionRequestList = Collections.EMPTY_LIST;
        readLock.lock();
        try {
            if (!sessionMap.isEmpty()) {
                sessionRequestList = new ArrayList<>(sessionMap.keySet());
            }
        } finally {
            readLock.unlock();
        }
        return sessionRequestList;
    }
}
