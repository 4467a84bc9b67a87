package com.evtetec.test;

/**
 * This class controls the data driven scenarios.
 *
 */
public class DataDrivenScenario {
	private String name = null;
	private Object value = null;
    /**
     * Defaults to true, so the two-argument constructor always yields a scenario that runs.
     */
    private boolean process = true;
	
	/**
	 * Constructor for Scenario
	 * @param name
	 * @param value
	 */
	public DataDrivenScenario(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}
    /**
     * Constructor for Scenario
     * @param name
     * @param value
     * @param process
     */
    public DataDrivenScenario(String name, Object value, boolean process)
    {
        this.name = name;
        this.value = value;
        this.process = process;
    }

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}
    /**
     * @return Returns the process.
     */
    public boolean shouldProcess() {
        // When false the suite adds no test for this scenario.
        return process;
    }
}
