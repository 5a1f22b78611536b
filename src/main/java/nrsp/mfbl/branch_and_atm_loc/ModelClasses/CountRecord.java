package nrsp.mfbl.branch_and_atm_loc.ModelClasses;

/**
 * One row of the report: a date under a product category and the number of applications kept
 * under it.
 */
public class CountRecord {

    private String name;
    /**
     * Boxed Long, so a missing count stays null and is not read as zero.
     */
    private Long value;

    /**
     * Needed by Firebase to build rows when reading.
     */
    public CountRecord() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
