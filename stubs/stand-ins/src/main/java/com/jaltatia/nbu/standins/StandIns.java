// Stand-ins for MongoDB and for the platform cloud, for running and testing this project locally.
// MongoDB: mongo-java-server with its in-memory backend. Platform cloud: CloudStandIn.
package com.jaltatia.nbu.standins;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Starts both stand-ins on 127.0.0.1: {@code java -jar stand-ins-1.0.0-exec.jar [mongoPort] [cloudPort]}
 * (defaults 27017 and 18080). Tests can call {@link #startMongo(int)} and {@code new CloudStandIn(port).start()}.
 */
public final class StandIns {

    public static final int DEFAULT_MONGO_PORT = 27017;
    public static final int DEFAULT_CLOUD_PORT = 18080;

    private StandIns() {
    }

    /** Starts an in-memory MongoDB stand-in on 127.0.0.1:port (0 picks a free port); stop it with shutdownNow(). */
    public static MongoServer startMongo(int port) {
        // Data is held in memory and lost at shutdown; MongoDB keeps it on disk.
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int mongoPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_MONGO_PORT;
        int cloudPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_CLOUD_PORT;
        MongoServer mongo = startMongo(mongoPort);
        CloudStandIn cloud = new CloudStandIn(cloudPort).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            cloud.stop();
            mongo.shutdownNow();
        }));
        System.out.println("MongoDB stand-in: " + mongo.getConnectionString());
        System.out.println("Platform cloud stand-in: " + cloud.url());
    }
}
