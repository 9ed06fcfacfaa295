package connect.dots.kids;

/**
 * Permission strings carry the connect.dots.kids package prefix used for resource lookups.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive GCM messages.
         */
        public static final String C2D_MESSAGE="connect.dots.kids.permission.C2D_MESSAGE";
    }
}
