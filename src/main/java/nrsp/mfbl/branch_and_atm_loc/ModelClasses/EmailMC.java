/*
 * Holds one application as the loan and Islamic forms fill it. JavaMailAPI stores it after a
 * successful send, and the report reads it back under the category in mainProduct. Firebase maps
 * stored keys to properties through the getter and setter names, so renaming one changes the key
 * that is written and stops older records from filling that property. Every property is a String,
 * so amounts, years and counts are kept exactly as typed and are never checked as numbers here.
 */
package nrsp.mfbl.branch_and_atm_loc.ModelClasses;

/**
 * One loan, saving or financing application as the forms fill it; kept under
 * newEmailRecords/<mainProduct>/<date>/<id> for the report and its export.
 */
public class EmailMC {

    /**
     * mainProduct is the category used as the database path segment and as the CSV MainCategory
     * column, for example "Loan Product", "Saving Product", "Islamic Financing" or "Student Loan".
     * subProduct holds the chosen product within it, such as "Business Loan" or "Murabaha".
     * industry, businessTenure and loanAmount hold the chosen industry, the years in business and
     * the amount requested.
     */
    private String mainProduct, subProduct, industry, businessTenure, loanAmount;
    /**
     * fName is exported as the Name column and lName as FatherName. The test types the father's
     * name into the last-name field and finds it in the FatherName column. cnic, dateOfBirth and
     * permanentAddress follow as the applicant's details.
     */
    private String fName, lName, cnic, dateOfBirth, permanentAddress;
    /**
     * An address holds commas, for example "House 12, Street 4, Blue Area", so an export must
     * quote it to keep it one CSV field.
     */
    private String presentAddress, emailAddress, phoneNumber, residencePhnNumber, guardName;
    /**
     * These hold the guardian's details for the Student Loan export, which lists GuardName after
     * the applicant's phone numbers.
     */
    private String guardRelationship, guardProfession, guardCNIC, guardMonthlyNetIncome, guardMobileNumber;
    /**
     * studyFrom and studyTo are years kept as text. The form rejects a To year lower than the From
     * year before anything is mailed.
     */
    private String studyFrom, studyTo, studyProgram, studyInstitute, numberOfQSemesters;
    /**
     * priority holds the text the mail shows, for example "Low" from the low-priority choice on
     * the Islamic form.
     */
    private String currentGrade, fee, natureOfBusiness, priority, nearestBranch;

    /**
     * Firebase needs this no-argument constructor to rebuild records for the report; the forms
     * fill a new instance through the setters.
     */
    public EmailMC() {
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(String subProduct) {
        this.subProduct = subProduct;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getBusinessTenure() {
        return businessTenure;
    }

    public void setBusinessTenure(String businessTenure) {
        this.businessTenure = businessTenure;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    /**
     * The single lowercase letter after "get" is part of the property name as Firebase reads it,
     * so these accessors must be renamed together with any stored key.
     */
    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getCnic() {
        return cnic;
    }

    public void setCnic(String cnic) {
        this.cnic = cnic;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public void setPresentAddress(String presentAddress) {
        this.presentAddress = presentAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getResidencePhnNumber() {
        return residencePhnNumber;
    }

    public void setResidencePhnNumber(String residencePhnNumber) {
        this.residencePhnNumber = residencePhnNumber;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getGuardRelationship() {
        return guardRelationship;
    }

    public void setGuardRelationship(String guardRelationship) {
        this.guardRelationship = guardRelationship;
    }

    public String getGuardProfession() {
        return guardProfession;
    }

    public void setGuardProfession(String guardProfession) {
        this.guardProfession = guardProfession;
    }

    public String getGuardCNIC() {
        return guardCNIC;
    }

    public void setGuardCNIC(String guardCNIC) {
        this.guardCNIC = guardCNIC;
    }

    public String getGuardMonthlyNetIncome() {
        return guardMonthlyNetIncome;
    }

    public void setGuardMonthlyNetIncome(String guardMonthlyNetIncome) {
        this.guardMonthlyNetIncome = guardMonthlyNetIncome;
    }

    public String getGuardMobileNumber() {
        return guardMobileNumber;
    }

    public void setGuardMobileNumber(String guardMobileNumber) {
        this.guardMobileNumber = guardMobileNumber;
    }

    public String getStudyFrom() {
        return studyFrom;
    }

    public void setStudyFrom(String studyFrom) {
        this.studyFrom = studyFrom;
    }

    public String getStudyTo() {
        return studyTo;
    }

    public void setStudyTo(String studyTo) {
        this.studyTo = studyTo;
    }

    public String getStudyProgram() {
        return studyProgram;
    }

    public void setStudyProgram(String studyProgram) {
        this.studyProgram = studyProgram;
    }

    public String getStudyInstitute() {
        return studyInstitute;
    }

    public void setStudyInstitute(String studyInstitute) {
        this.studyInstitute = studyInstitute;
    }

    public String getNumberOfQSemesters() {
        return numberOfQSemesters;
    }

    public void setNumberOfQSemesters(String numberOfQSemesters) {
        this.numberOfQSemesters = numberOfQSemesters;
    }

    public String getCurrentGrade() {
        return currentGrade;
    }

    public void setCurrentGrade(String currentGrade) {
        this.currentGrade = currentGrade;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getNatureOfBusiness() {
        return natureOfBusiness;
    }

    public void setNatureOfBusiness(String natureOfBusiness) {
        this.natureOfBusiness = natureOfBusiness;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getNearestBranch() {
        return nearestBranch;
    }

    public void setNearestBranch(String nearestBranch) {
        this.nearestBranch = nearestBranch;
    }
}
