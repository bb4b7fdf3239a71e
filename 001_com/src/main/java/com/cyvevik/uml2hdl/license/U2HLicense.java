/*
 * Manages this application's license, kept encrypted under the system preferences node
 * "com/cyvevik/uml2hdl" in the key LICENSE_KEY. The decrypted value has the form "name:M/d/yyyy",
 * an auth string and an expiry date joined by a colon. verifyLicense runs at start-up: it installs
 * a 31-day trial when the node is missing, then reads the days left and shows option dialogs that
 * may continue, open the paid-license dialog or exit. installLicense asks a license server over
 * HTTP GET and stores the code only when the reply confirms it. The helpers share the cryptor and
 * the prefs field, which several of them reassign before reading.
 */
package com.cyvevik.uml2hdl.license;

import com.cyvevik.uml2hdl.UMLEditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class U2HLicense {

	/* Variables to load license from properties file */
	private final ResourceBundle bundle = ResourceBundle.getBundle("com/cyvevik/uml2hdl/license/license");
	private static final Logger log = Logger.getLogger(U2HLicense.class);
	/**
	 * Used for every encryption and decryption of the stored license string.
	 */
	private U2HCrypt cryptor;
	private final String _node_master = "com/cyvevik/uml2hdl";
	private final String LICENSE_KEY = "licenseKey";
	/**
	 * Shared handle to the master node; getProperties reads it as last assigned by another helper,
	 * so one of those must run first.
	 */
	private Preferences prefs;

	/* Constructor */
	public U2HLicense() {
		cryptor = new U2HCrypt();
	}

	/**
	 * Returns 0 on success or -1 when writing or flushing the system node fails. The flush is what
	 * makes the value durable before the call returns.
	 */
	private int setProperties(String _key, String _value) {
		int _error = 0;
		try {
			/* Set system master node preference */
			prefs = Preferences.systemRoot().node(_node_master);
			prefs.put(_key, _value);
			prefs.flush();
		} catch (Exception e) {
			log.error(e);
			_error = -1;
		}
		return _error;
	}

	/**
	 * Any failure, including prefs never having been set, is logged and yields "" instead of the
	 * given default.
	 */
	private String getProperties(String _key, String _def) {
		String _result = "";
		try {
			_result = prefs.get(_key, _def);
		} catch (Exception e) {
			log.error(e);
		}
		return _result;
	}

	/**
	 * If decryption throws, "" is returned, so callers that split on ':' see one empty field.
	 */
	private String getLicenseString() {
		String _decrypted = "";
		String _default = "";
		prefs = Preferences.systemRoot().node(_node_master);
		String _result = prefs.get(LICENSE_KEY, _default);
		try {
			_decrypted = cryptor.decrypt(_result);
		} catch (Exception e) {
			log.error(e);
		}
		return _decrypted;
	}

	private String getEncryptedLicenseString() {
		String _result = "";
		try {
			prefs = Preferences.systemRoot().node(_node_master);
			_result = prefs.get(LICENSE_KEY, "");
		} catch (Exception e) {
			log.error(e);
		}
		return _result;
	}

	private int setLicense(String licenseString) {
		String _new_license = "";
		int _error = 0;
		_error = setProperties(LICENSE_KEY, licenseString);
		return _error;
	}

	/**
	 * Builds "licenseName:M/d/yyyy" for 31 days ahead and encrypts it. If encryption fails, "" is
	 * stored in its place.
	 */
	private void setTrialLicense() {
		String _str = "";
		String _the_trial_license = "";
		Calendar _expiration = Calendar.getInstance();
		_the_trial_license = bundle.getString("licenseName");
		/* first of all add the license auth string */
		_str = _the_trial_license;
		_str += ":";
		/* Calculate 31 days from now */
		_expiration.add(Calendar.DATE, 31);
		// Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, which the
		// lenient "MM/dd/yyyy" parser in isExpired and daysLeft still accepts.
		String _millis = _expiration.get(Calendar.MONTH) + 1 + "/" + _expiration.get(Calendar.DATE) + "/"
				+ _expiration.get(Calendar.YEAR);
		/* add time end to string */
		_str += _millis;
		/* encrypt string */
		String _new_license = "";
		try {
			_new_license = cryptor.encrypt(_str);
		} catch (Exception e) {
			log.error(e);
		}
		/* set trial license */
		setProperties(LICENSE_KEY, _new_license);
	}

	/**
	 * Stores the code exactly as given, unencrypted, and returns setProperties' 0 or -1.
	 */
	private int setPaidLicense(String authorizationString) {
		int _error = 0;
		String _str = "";
		Calendar _expiration = Calendar.getInstance();
		/* Now set license */
		_error = setLicense(authorizationString);
		return _error;
	}

	/**
	 * Once the master node exists, looks for LICENSE_KEY among the keys of the system root node
	 * itself. Any preferences error is logged and gives false.
	 */
	private Boolean isLicensePresent() {
		boolean _exists = false;
		boolean _exists_license = false;
		/*
		 * First of all check if the key master exists under the system root
		 * hierarchy
		 */
		try {
			_exists = Preferences.systemRoot().nodeExists(_node_master);
			if (_exists) {
				String _the_keys[] = Preferences.systemRoot().keys();
				if (_the_keys.length > 0) {
					for (int i = 0; i < _the_keys.length; i++) {
						if (_the_keys[i].equals(LICENSE_KEY)) {
							_exists_license = true;
						}
					}
				}
			}
		} catch (Exception ex) {
			log.error(ex);
		}
		return _exists_license;
	}

	/**
	 * A string without ':' (including "" from a failed decryption) yields "".
	 */
	private String getExpireDate() {
		String[] la = getLicenseString().split(":");
		/* split license string and return expire date */
		if (la.length > 1)
			return la[1];
		else
			return "";
	}

	/**
	 * Returns "" unless the decrypted string has at least two ':'-separated fields.
	 */
	private String getLicenseAuthString() {
		String[] la = getLicenseString().split(":");
		/* split license string and return auth string */
		if (la.length > 1)
			return la[0];
		else
			return "";
	}

	/**
	 * Decrypts its argument and returns the second field, or "" when decryption fails or there is
	 * no ':'.
	 */
	private String getID(String license) {
		String ret = "";
		String[] strs = new String[0];
		try {
			strs = cryptor.decrypt(license).split(":");
		} catch (Exception e) {
			log.error(e);
		}
		if (strs.length > 1)
			ret = strs[1];
		return ret;
	}

	private String getID() {
		String _result = "";
		_result = getID(getLicenseString());
		return _result;
	}

	private Boolean isLicensed() {
		boolean _result = false;
		_result = isLicensePresent();
		return _result;
	}

	/**
	 * True when the first field of the decrypted license equals the bundle's licenseName, which is
	 * how setTrialLicense wrote it.
	 */
	private Boolean isTrialLicense() {
		boolean _is_trial = false;
		String _totest = "";
		String _temp = bundle.getString("licenseName");
		_totest = _temp;
		_is_trial = getLicenseAuthString().equals(_totest);
		return _is_trial;
	}

	/**
	 * Compares the whole decrypted string, not just its first field, against licenseName.
	 */
	private Boolean isPaidLicense() {
		boolean _is_paid = false;
		String _totest = "";
		String _temp = bundle.getString("licenseName");
		_totest = _temp;
		_is_paid = getLicenseString().equals(_totest) ? false : true;
		return _is_paid;
	}

	/**
	 * When the date cannot be parsed, t keeps the moment of its creation, and the expiry is
	 * compared against that. Not licensed per isLicensed always counts as expired.
	 */
	private Boolean isExpired() {
		String _isexpirating = getExpireDate();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date t = new Date();
		try {
			t = formatter.parse(_isexpirating);
		} catch (Exception e) {
			log.error(e);
		}
		Calendar _current = Calendar.getInstance();
		Calendar _expiration = Calendar.getInstance();
		_expiration.setTime(t);
		/* First of all check if the current user is licensed */
		if (isLicensed()) {
			if (_current.compareTo(_expiration) < 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	// Days from now until the stored expiration date, never negative
	private long daysLeft() {
		String _isexpirating = getExpireDate();
		Calendar _expiration = Calendar.getInstance();
		Calendar _current = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date t = new Date();
		try {
			t = formatter.parse(_isexpirating);
		} catch (Exception e) {
			log.error(e);
		}
		_expiration.setTime(t);
		Date expDate = _expiration.getTime();
		Date curDate = _current.getTime();
		/* Get diference */
		long deltaDays = (expDate.getTime() - curDate.getTime()) / (24 * 60 * 60 * 1000);
		if (deltaDays > 0) {
			return deltaDays;
		} else {
			return 0;
		}

	}

	private long getDaysLeft() {
		return daysLeft();
	}

	/* Install the free trial period */
	private int installFreeTrialPeriod() {
		/* Install a trial */
		boolean _exists = false;
		try {
			// If nothing throws, _exists ends false, so a trial is always written. It stays true
			// only if the node was found and the later node() or flush() call threw.
			Preferences p = Preferences.systemNodeForPackage(_node_master.getClass());
			_exists = Preferences.systemRoot().nodeExists(_node_master);
			p = Preferences.systemRoot().node(_node_master);
			p.flush();
			_exists = false;
		} catch (Exception e) {
			log.error(e);
		}

		try {
			if (!_exists) {
				/* Set user prefs with trial period */
				setTrialLicense();
			}
			// Returns the days left on the license just written. Any Throwable here is logged with
			// the bundle's message and gives 0.
			long deltaDays = getDaysLeft();
			/* Get the remaining time */
			return (int) deltaDays;
		} catch (Throwable t) {
			log.error(bundle.getString("FTP_CALC_ERROR_MSG"), t);
		}
		return 0;
	}

	private U2HPaidLicenseDialog dialog;

	// TODO use exceptions
	public void verifyLicense() {
		boolean exists = false;
		boolean _exists = false;
		String _answer = "";
		try {
			// A missing master node is treated as a first run. A lookup error leaves _exists
			// false, which also installs a trial.
			exists = Preferences.systemRoot().nodeExists(_node_master);
			_exists = exists;
		} catch (Exception e) {
			log.error(e);
		}
		int _remaining;
		if (!_exists) {
			_remaining = installFreeTrialPeriod();
		} else
			_remaining = (int) daysLeft();

		if (!_exists) {
			/* Prompt Notice with no option to exit the application */
			final String[] options = { "Continue", "Install Paid License" };
			int choice = JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
					_remaining + " " + bundle.getString("FTP_POPUP_TXT"), bundle.getString("FTP_POPUP_TITLE"),
					JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			// On the first run, "Continue" returns at once. Choosing to install a paid license
			// opens the dialog and then falls through to the checks below.
			if (choice == 0) {
				return;
			} else if (choice == 1) {
				doLicenseDialog();
			}
		}

		/* If the license is a trial one */
		if (isTrialLicense()) {
			/* check if is expired or not */
			if (getDaysLeft() > 0) {
				/* Prompt Notice with no option to exit the application */
				final String[] options = { "Continue", "Install Paid License" };
				int choice = JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
						_remaining + " " + bundle.getString("FTP_POPUP_TXT"), bundle.getString("FTP_POPUP_TITLE"),
						JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if (choice == 0) {
					return;
				} else if (choice == 1) {
					doLicenseDialog();
				}
			} else {
				// Expired trial: the default button is Exit, and any choice other than index 0,
				// including closing the dialog (-1), ends the program.
				final String[] _options = { "Install Paid License", "Exit" };
				int choice = JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
						_remaining + " " + bundle.getString("FTP_POPUP_TXT"), bundle.getString("FTP_POPUP_TITLE"),
						JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, _options, _options[1]);
				if (choice == 0) {
					doLicenseDialog();
				} else {
					System.exit(0);
				}
			}
		} else {
			// Non-trial branch: no days left forces a choice between the paid-license dialog and
			// exiting. Fewer than 20 days only offers the dialog.
			if (getDaysLeft() <= 0) {
				final String[] _optionsEndGame = { "Install Paid License", "Exit" };
				int choice = JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
						_remaining + " " + "Your License Expired !!\n" + "Please contact Brightfield Labs\n"
								+ "in order to renew your license",
						"License Expired", JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, _optionsEndGame,
						_optionsEndGame[1]);
				if (choice == 0) {
					doLicenseDialog();
				} else {
					System.exit(0);
				}
			} else if (getDaysLeft() < 20) {
				final String[] _options_lessthan20 = { "Install Paid License", "Continue" };
				int choice = JOptionPane.showOptionDialog(UMLEditor.getMainWindow(),
						_remaining + " " + bundle.getString("FTP_POPUP_TXT"), "License Will expire soon !!",
						JOptionPane.OK_OPTION, JOptionPane.QUESTION_MESSAGE, null, _options_lessthan20,
						_options_lessthan20[1]);
				if (choice == 0) {
					doLicenseDialog();
				}
			}
		}
	}

	private URL _urls;
	private HttpURLConnection _httpurl;

	/**
	 * Returns -3 for an empty code, -666 when the server answers 200 but with INVALID or without
	 * VALID, and -1 for other failures. Otherwise it returns setPaidLicense's result. licenseCode
	 * must not be null.
	 */
	public int installLicense(String licenseCode) {
		int _error = 0;
		int _answer_code = 0;
		boolean _validated = false;
		int _bytes = 0;
		byte _buffer[] = new byte[4096];

		/* Check License String */
		if (licenseCode.length() == 0)
			return -3;
		String _license_query = "";
		_license_query = "licenseID=";
		String _partial_string = licenseCode;
		// The code itself is masked in the log.
		log.info(new String("License used: ") + "****");
		_license_query += _partial_string;

		/* Declare char encoding */
		String charEncoding = "UTF-8";
		/* Connect to HTTP server and get the response */
		try {
			// The code is appended to the query unencoded, so characters that are special in URLs
			// change the request.
			String _url = new String(bundle.getString("LICENSE_SERVER") + "?" + _license_query);
			_urls = new URL(_url);
			_httpurl = (HttpURLConnection) _urls.openConnection();
			/* Set request method */
			_httpurl.setRequestMethod("GET");
			/* Set the output */
			_httpurl.setDoOutput(true);
			/* Establish connection with server side */
			_httpurl.connect();
		} catch (Exception e) {
			// A failure here is only logged. The next block's call on _httpurl then throws and is
			// caught there, leaving _validated false.
			log.error(e);
		}
		/* Get response message */
		try {
			/* Get HTTP response code */
			_answer_code = _httpurl.getResponseCode();
			/* Get HTTP input stream */
			BufferedReader _in = new BufferedReader(new InputStreamReader(_httpurl.getInputStream()));
			/* Check if response code was OK */
			if (_answer_code == 200) {
				log.info(new String("Connection with License Server Stablished"));
				try {
					String inputline;
					// Only the first response line is inspected.
					if (((inputline = _in.readLine()) != null)
							&& (inputline.contains("INVALID") || inputline.contains("VALID"))) {
						// INVALID is tested first because "INVALID" also contains "VALID".
						if (inputline.contains("INVALID")) {
							_in.close();
							_httpurl.disconnect();
							return (-666);
						}
						_validated = true;
					}
					_in.close();
				} catch (Exception e) {
					log.error(e);
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
		/* Close the connection */
		try {
			_httpurl.disconnect();
		} catch (Exception e) {
			log.error(e);
		}
		/* Only a license confirmed by the server is installed */
		if (!_validated) {
			// A 200 reply without a recognised first line is reported like an explicit INVALID.
			return (_answer_code == 200) ? (-666) : -1;
		}
		/* Now try to set the license and check the response */
		_error = setPaidLicense(licenseCode);
		return _error;
	}

	/**
	 * Closing the paid-license dialog's window terminates the whole program, not just the dialog.
	 */
	private void doLicenseDialog() {
		dialog = new U2HPaidLicenseDialog(new JFrame(), true, this);
		// Close the program when the dialog is closed
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		dialog.setVisible(true);
	}
}
