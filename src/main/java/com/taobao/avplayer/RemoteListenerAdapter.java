/*
 * Bridges request callbacks to an IDWNetworkListener: errors and system errors are converted with
 * adapter.buildResponse and passed to onError, and successes to onSuccess. A success callback
 * carrying a null response is reported as onError(null). Every callback does nothing when listener
 * is null, and the integer and context arguments are ignored.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Mtop网络请求回调接口
 */
class RemoteListenerAdapter implements IRemoteBaseListener {
	final IDWNetworkListener listener;
	final DWNetworkAdapter adapter;
	RemoteListenerAdapter( DWNetworkAdapter adapter, IDWNetworkListener listener ) {
		this.adapter = adapter;
		this.listener = listener;
	}

	@Override
	public void onError( int i, MtopResponse mtopResponse, Object o ) {
		if ( this.listener != null ) {
			listener.onError( adapter.buildResponse( mtopResponse ) );
		}
	}

	@Override
	public void onSuccess( int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o ) {
		if ( mtopResponse == null ) {
			if ( this.listener != null ) {
				listener.onError( null );
			}
			return;
		}
		if ( this.listener != null ) {
			listener.onSuccess( adapter.buildResponse( mtopResponse ) );
		}
	}

	@Override
	public void onSystemError( int i, MtopResponse mtopResponse, Object o ) {
		if ( this.listener != null ) {
			listener.onError( adapter.buildResponse( mtopResponse ) );
		}
	}
}
