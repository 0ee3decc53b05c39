package unnamed;

/**
 * Names a media period by the uid of the timeline period it plays. Equal by uid.
 */
public final class PeriodId {
    public final Object periodUid;

    public PeriodId(Object periodUid) {
        this.periodUid = periodUid;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof PeriodId && ((PeriodId) obj).periodUid.equals(this.periodUid);
    }

    @Override
    public final int hashCode() {
        return this.periodUid.hashCode();
    }
}
