/*
 * Init task that also runs a signing step given a SignContext.
 */
package mtopsdk.mtop.global.init;

import mtopsdk.mtop.global.SignContext;

public interface IExtendMtopInitTask extends MtopInitTask {

    void executeSignTask(SignContext signContext);
}
