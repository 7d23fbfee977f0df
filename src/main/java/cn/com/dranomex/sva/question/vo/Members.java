/*
 * Plain data holder for one member record. Every field is a String with its own getter and setter.
 * toString prints each field as "key:value" in declaration order.
 */
package cn.com.dranomex.sva.question.vo;

@SuppressWarnings("serial")
public class Members {
	private String name;
	private String between;
	private String idnumber;
	private String gander;
	/**
	 * Kept as text, like idnumber and phone, so values stay exactly as entered, including leading
	 * zeros, and no parsing happens here.
	 */
	private String age;
	private String national;
	private String marital;
	private String goschool;
	private String laboravailability;
	private String disability;
	private String severe;
	private String diseases;
	private String ability;
	private String phone;
	private String liveTogether;
	private String accountBook;
	private String enjoy;
	private String apply;
	/**
	 * Set and read like any other field. Nothing in this class ties it to a question.
	 */
	private String questionNo;
	private String note;

	public String toString() {
		// Each value is followed by a tab and a newline, except note, which ends the string. Null
		// fields print as "null". For example, name "A" with between unset begins
		// "name:A\t\nbetween:null".
		return "name:" + name + "	\nbetween:" + between + "	\nidnumber:"
				+ idnumber + "	\ngander:" + gander + "	\nage:" + age
				+ "	\nnational:" + national + "	\nmarital:" + marital
				+ "	\ngoschool:" + goschool + "	\nlaboravailability:"
				+ laboravailability + "	\ndisability:" + disability
				+ "	\nsevere:" + severe + "	\ndiseases:" + diseases
				+ "	\nability:" + ability + "	\nphone:" + phone
				+ "	\nliveTogether:" + liveTogether + "	\naccountBook:"
				+ accountBook + "	\nenjoy:" + enjoy + "	\napply:" + apply
				+ "	\nquestionNo:" + questionNo + "	\nnote:" + note;

	}

	public String getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(String questionNo) {
		this.questionNo = questionNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBetween() {
		return between;
	}

	public void setBetween(String between) {
		this.between = between;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getGander() {
		return gander;
	}

	public void setGander(String gander) {
		this.gander = gander;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNational() {
		return national;
	}

	public void setNational(String national) {
		this.national = national;
	}

	public String getMarital() {
		return marital;
	}

	public void setMarital(String marital) {
		this.marital = marital;
	}

	public String getGoschool() {
		return goschool;
	}

	public void setGoschool(String goschool) {
		this.goschool = goschool;
	}

	public String getLaboravailability() {
		return laboravailability;
	}

	public void setLaboravailability(String laboravailability) {
		this.laboravailability = laboravailability;
	}

	public String getDisability() {
		return disability;
	}

	public void setDisability(String disability) {
		this.disability = disability;
	}

	public String getSevere() {
		return severe;
	}

	public void setSevere(String severe) {
		this.severe = severe;
	}

	public String getDiseases() {
		return diseases;
	}

	public void setDiseases(String diseases) {
		this.diseases = diseases;
	}

	public String getAbility() {
		return ability;
	}

	public void setAbility(String ability) {
		this.ability = ability;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLiveTogether() {
		return liveTogether;
	}

	public void setLiveTogether(String liveTogether) {
		this.liveTogether = liveTogether;
	}

	public String getAccountBook() {
		return accountBook;
	}

	public void setAccountBook(String accountBook) {
		this.accountBook = accountBook;
	}

	public String getEnjoy() {
		return enjoy;
	}

	public void setEnjoy(String enjoy) {
		this.enjoy = enjoy;
	}

	public String getApply() {
		return apply;
	}

	public void setApply(String apply) {
		this.apply = apply;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}
}
