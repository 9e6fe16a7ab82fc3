// Stand-in for outside servers: registers every handler of the local API replacement with
// MtopLocalServer; MtopLocalServer calls it once when first used.
package mtopsdk.mtop.local.server;

import mtopsdk.mtop.local.MtopLocalServer;

public final class ServerRegistry {
    private static boolean done;

    private ServerRegistry() {
    }

    public static synchronized void registerAll() {
        if (done) return;
        done = true;
        MaterialApis.register();
        ConfigApis.register();
        FavoriteApis.register();
        MusicApis.register();
        UserApis.register();
        ContentApis.register();
        AiApis.register();
        PublishFormApis.register();
        MsgApis.register();
        LoopbackServer.startIfAsked(MtopLocalServer.getEndpoint());
        LoopbackServer.startForFiles(System.getProperty("mtop.local.http"));
    }
}
