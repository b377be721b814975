package net.fenvetec.harnest.hima_aa.reports.model;

/**
 * Body of the warehouse report request. The screen sets nothing, so the server reports its
 * default period (today) for all departments.
 */
public class BalanceParam {
}
